/*
 * Always returns one fixed FallbackThemeStyle. setStyle ignores its argument, and no tag
 * interpreter is offered.
 */
package app.theme;

class DefaultThemeProvider implements ThemeProvider {
    private final ThemeStyle defaultStyle = new FallbackThemeStyle();

    @Override
    public ThemeStyle getStyle() {
        return this.defaultStyle;
    }

    @Override
    public void setStyle(final ThemeStyle style) {
    }

    @Override
    public TagInterpreter getTagInterpreter() {
        return null;
    }
}
