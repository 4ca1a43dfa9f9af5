#version 150

// Full-screen composite of the teammate mask. TeammateOutline sends the quad already in clip
// space (-1..1), so the matrices are declared for the shader's uniform list but not applied.
in vec3 Position;
in vec2 UV0;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec2 texCoord;

void main() {
    gl_Position = vec4(Position.xy, 0.0, 1.0);
    texCoord = UV0;
}
