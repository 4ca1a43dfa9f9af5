// Stand-in for Minecraft's MutableComponent: a literal or translatable text part whose style and siblings can change.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** This part's own text without siblings: the literal text, or the translation with its arguments filled in. */
    private String getContentsString() {
        return key == null ? text : Language.getInstance().format(key, args);
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(UnaryOperator<Style>). */
    public MutableComponent m_130938_(UnaryOperator<Style> operator) {
        return setStyle(operator.apply(style));
    }

    /** withStyle(ChatFormatting). */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return setStyle(style.applyFormat(formatting));
    }

    /** withStyle(ChatFormatting...). */
    public MutableComponent m_130944_(ChatFormatting... formattings) {
        Style result = style;
        for (ChatFormatting formatting : formattings) result = result.applyFormat(formatting);
        return setStyle(result);
    }

    /** append(String): a literal sibling. */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** append(Component). */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(getContentsString());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        // Gives the plain text, unlike the game, whose toString is a debug form listing contents,
        // style and siblings.
        return getString();
    }
}
