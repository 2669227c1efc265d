package com.zalberio.midev.style;

/**
 * The hill shading of a render style: its sun shadow and highlight settings, each null when unset.
 */
public final class HillShade {
    private final Setting m_sunShadow;
    private final Setting m_highlight;

    /**
     * Either setting may be null, so check it before calling isEnabled.
     */
    public HillShade(Setting sunShadow, Setting highlight) {
        m_sunShadow = sunShadow;
        m_highlight = highlight;
    }

    public Setting getSunShadow() {
        return m_sunShadow;
    }

    public Setting getHighlight() {
        return m_highlight;
    }

    /**
     * A hill-shade setting that is on or off.
     */
    public static final class Setting {
        private final boolean m_enabled;

        public Setting(boolean enabled) {
            m_enabled = enabled;
        }

        public boolean isEnabled() {
            return m_enabled;
        }
    }
}
