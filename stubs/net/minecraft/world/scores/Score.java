// Stand-in for Minecraft's scoreboard Score: one holder's value on one objective.
package net.minecraft.world.scores;

public class Score {
    private final Objective objective;
    private final String owner;
    private int score;

    public Score(Objective objective, String owner) {
        this.objective = objective;
        this.owner = owner;
    }

    public Objective getObjective() { return objective; }
    public String getOwner() { return owner; }

    /** getScore. */
    public int m_83400_() { return score; }

    /**
     * Unlike the game, setting a score tells the scoreboard nothing.
     */
    public void setScore(int score) { this.score = score; }
}
