#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float blurSize;
uniform vec2 screenSize;

// 3x3 box blur; the vertical offset is stretched by the aspect ratio so the step is square on screen
void main() {
    vec2 offset = vec2(blurSize, blurSize * screenSize.x / screenSize.y);
    vec4 sum = vec4(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            sum += texture2D(u_texture, v_texCoords + vec2(float(x), float(y)) * offset);
        }
    }
    gl_FragColor = v_color * (sum / 9.0);
}
