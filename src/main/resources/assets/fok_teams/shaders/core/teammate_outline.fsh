#version 150

// Draws a team-colour line around the opaque pixels of the mask. A pixel inside the mask, or one
// with no opaque pixel within Width texels, is left untouched.
uniform sampler2D Sampler0;

uniform vec2 OneTexel;
uniform float Opacity;
uniform float Width;

in vec2 texCoord;

out vec4 fragColor;

// Width is clamped to 1..2 by the Java side; the search box covers that range.
const int RADIUS = 2;

void main() {
    if (texture(Sampler0, texCoord).a > 0.0) {
        discard;
    }

    vec4 found = vec4(0.0);
    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
        for (int dy = -RADIUS; dy <= RADIUS; dy++) {
            vec2 offset = vec2(float(dx), float(dy));
            float dist = length(offset);
            if (dist == 0.0 || dist > Width + 0.001) {
                continue;
            }
            vec4 neighbour = texture(Sampler0, texCoord + offset * OneTexel);
            if (neighbour.a > found.a) {
                found = neighbour;
            }
        }
    }

    if (found.a <= 0.0) {
        discard;
    }
    fragColor = vec4(found.rgb, Opacity);
}
