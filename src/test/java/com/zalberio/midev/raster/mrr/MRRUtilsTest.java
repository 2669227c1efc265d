/*
 * Checks MRRUtils.convertToMRRLayer, which turns a GridStyle's render style into a native layer
 * object, by comparing its result through equals and hashCode with layers built by hand. The
 * static helpers build styles, colour components on band 1 and data transforms named t, and
 * MRRRasterHandlerTest reuses style and breaks. The cases cover lookup, RGB and image layers, and
 * null when a style lacks a needed component. They also cover palette versus break tables, the
 * alpha default, and the mapping of each data transform type and interpolation.
 */
package com.zalberio.midev.raster.mrr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.raster.mrr.components.BlueComponent;
import com.zalberio.midev.raster.mrr.components.ColorComponent;
import com.zalberio.midev.raster.mrr.components.ColorPalleteTable;
import com.zalberio.midev.raster.mrr.components.CustomColorTable;
import com.zalberio.midev.raster.mrr.components.GreenComponent;
import com.zalberio.midev.raster.mrr.components.HillShadeProperties;
import com.zalberio.midev.raster.mrr.components.ImageComponent;
import com.zalberio.midev.raster.mrr.components.IntensityComponent;
import com.zalberio.midev.raster.mrr.components.RedComponent;
import com.zalberio.midev.raster.mrr.jna.MIR_DataColorTransformType;
import com.zalberio.midev.raster.mrr.jna.MIR_InterpolationMethod;
import com.zalberio.midev.raster.mrr.renderer.layer.DataColorTransform;
import com.zalberio.midev.raster.mrr.renderer.layer.IMRRLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.ImageLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.LUTLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.RGBLayer;
import com.zalberio.midev.style.ColorBreak;
import com.zalberio.midev.style.Component;
import com.zalberio.midev.style.ComponentType;
import com.zalberio.midev.style.DataTransform;
import com.zalberio.midev.style.DataTransformType;
import com.zalberio.midev.style.GridStyle;
import com.zalberio.midev.style.HillShade;
import com.zalberio.midev.style.RenderStyle;
import com.zalberio.midev.style.RenderStyle.RenderStyleType;
import com.zalberio.midev.style.UnderviewInterpolationType;

import java.awt.Color;
import java.util.List;

import org.junit.jupiter.api.Test;

class MRRUtilsTest {

    /**
     * Wraps the arguments in one RenderStyle on a fresh GridStyle; the tests pass null hillshade,
     * interpolation and alpha freely.
     */
    static GridStyle style(RenderStyleType type, HillShade hillShade, UnderviewInterpolationType interpolation,
                           Boolean alpha, Component... components) {
        final GridStyle style = new GridStyle();
        style.setRenderStyle(new RenderStyle(type, List.of(components), hillShade, interpolation, alpha));
        return style;
    }

    static Component color(String palette, DataTransform transform) {
        return new Component(ComponentType.COLOR, 0, 1, "t", palette, transform);
    }

    static DataTransform breaks(DataTransformType type, ColorBreak... breaks) {
        return new DataTransform("t", type, List.of(breaks));
    }

    @Test
    void convertsALookupStyleToTheLayerBuiltByHand() {
        // Breaks take precedence over the Rainbow palette, and a hillshade setting of true adds an
        // intensity component on the same band.
        final GridStyle style = style(RenderStyleType.LUTCOLOR, new HillShade(new HillShade.Setting(true), null),
                UnderviewInterpolationType.BILINEAR, null, color("Rainbow", breaks(DataTransformType.LINEAR,
                        new ColorBreak(0, Color.BLUE), new ColorBreak(10, Color.GREEN), new ColorBreak(20, Color.RED))));

        final ColorComponent color = new ColorComponent(0, 1);
        color.withTransformName("t");
        // Three breaks give three values but only two colours in the expected table.
        final LUTLayer expected = new LUTLayer(color.withColorTable(
                new CustomColorTable(List.of(0xFF00FF00, 0xFF0000FF), List.of(0.0, 10.0, 20.0))));
        // BILINEAR becomes Interp_Linear on both the intensity component and the layer, and the
        // sun shadow is a default HillShadeProperties.
        expected.setIntensity(new IntensityComponent(0, 1).withUnderviewInterpolation(MIR_InterpolationMethod.Interp_Linear)
                .withSunShadow(new HillShadeProperties()));
        expected.setInterpolationMethod(MIR_InterpolationMethod.Interp_Linear);
        expected.addDataTransform(new DataColorTransform("t", MIR_DataColorTransformType.MIR_DCTTYPE_Linear));
        // Alpha left null in the style converts to enabled.
        expected.setAlphaEnable(true);
        assertEquals(expected, MRRUtils.convertToMRRLayer(style));
        // hashCode has to agree with equals, since the renderer cache in MRRRasterHandlerTest is
        // looked up with layers converted anew each time.
        assertEquals(expected.hashCode(), MRRUtils.convertToMRRLayer(style).hashCode());
        expected.setAlphaEnable(false);
        // Alpha takes part in equality, so the same layer with alpha off no longer matches.
        assertNotEquals(expected, MRRUtils.convertToMRRLayer(style));
    }

    @Test
    void buildsEachKindOfLayerOrNullWhenTheStyleLacksWhatItNeeds() {
        final Component red = new Component(ComponentType.RED, 0, 0, null, null, null);
        final Component green = new Component(ComponentType.GREEN, 0, 1, null, null, null);
        final Component blue = new Component(ComponentType.BLUE, 0, 2, null, null, null);
        final RGBLayer rgb = new RGBLayer(new RedComponent(0, 0), new GreenComponent(0, 1), new BlueComponent(0, 2));
        rgb.setAlphaEnable(true);
        assertEquals(rgb, MRRUtils.convertToMRRLayer(style(RenderStyleType.RGB, null, null, null, red, green, blue)));
        // RGB needs red, green and blue all present; with green missing the result is null.
        assertNull(MRRUtils.convertToMRRLayer(style(RenderStyleType.RGB, null, null, null, red, blue)));

        final ImageLayer image = new ImageLayer(new ImageComponent(0, 3));
        image.setAlphaEnable(false);
        // An explicit false in the style turns alpha off.
        assertEquals(image, MRRUtils.convertToMRRLayer(style(RenderStyleType.IMAGE, null, null, false,
                new Component(ComponentType.IMAGE, 0, 3, null, null, null))));
        // A layer type whose component is absent gives null, as do a null style and a style with
        // no render style set.
        assertNull(MRRUtils.convertToMRRLayer(style(RenderStyleType.IMAGE, null, null, null, red)));
        assertNull(MRRUtils.convertToMRRLayer(style(RenderStyleType.LUTCOLOR, null, null, null, red)));
        assertNull(MRRUtils.convertToMRRLayer(null));
        assertNull(MRRUtils.convertToMRRLayer(new GridStyle()));
    }

    @Test
    void keepsANamedPaletteWithoutBreaksAndAlphaUnlessSetFalse() {
        final LUTLayer layer = (LUTLayer) MRRUtils.convertToMRRLayer(style(RenderStyleType.LUTCOLOR, null, null, null,
                color("Rainbow", breaks(DataTransformType.LINEAR))));
        // With an empty break list the named palette is kept instead of a custom table.
        assertEquals(new ColorPalleteTable("Rainbow"), layer.getColorComponent().getColorTable());
        assertTrue(layer.isAlphaEnabled());
        // A null transform with a palette still converts; only the alpha flag is checked here.
        assertFalse(MRRUtils.convertToMRRLayer(style(RenderStyleType.LUTCOLOR, null, null, false,
                color("Rainbow", null))).isAlphaEnabled());
    }

    @Test
    void mapsEachDataTransformTypeAndInterpolation() {
        final MIR_DataColorTransformType[] transforms = MIR_DataColorTransformType.values();
        final MIR_InterpolationMethod[] methods = {MIR_InterpolationMethod.Interp_Nearest,
                MIR_InterpolationMethod.Interp_Nearest, MIR_InterpolationMethod.Interp_Linear,
                MIR_InterpolationMethod.Interp_CubicOperator, MIR_InterpolationMethod.Interp_Cubic};
        // The three enums are paired by position, so the other two need at least as many constants
        // as MIR_DataColorTransformType. methods gives the expected interpolation for each
        // position, and the first two are both Interp_Nearest.
        for (int i = 0; i < transforms.length; i++) {
            final IMRRLayer layer = MRRUtils.convertToMRRLayer(style(RenderStyleType.LUTCOLOR, null,
                    UnderviewInterpolationType.values()[i], null, color(null, breaks(DataTransformType.values()[i]))));
            // There is no palette, no breaks and no hillshade, so the expected layer has a bare
            // colour component and no intensity.
            final ColorComponent color = new ColorComponent(0, 1);
            color.withTransformName("t");
            final LUTLayer expected = new LUTLayer(color);
            expected.setInterpolationMethod(methods[i]);
            expected.addDataTransform(new DataColorTransform("t", transforms[i]));
            expected.setAlphaEnable(true);
            assertEquals(expected, layer, DataTransformType.values()[i] + ", " + UnderviewInterpolationType.values()[i]);
        }
    }
}
