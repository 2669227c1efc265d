/*
 * Turns a grid style's render style into an MRR rendering layer, which MRRRasterDataset passes to
 * the renderer cache when it draws or computes inflections. convertToMRRLayer dispatches on the
 * render style type to a LUT, image or RGB builder. Each builder picks its components by type,
 * copies field, band and transform names, then adds interpolation, data transforms, alpha and, for
 * LUT layers, a color table and hillshade intensity. All methods are static and keep no state.
 */
package com.zalberio.midev.raster.mrr;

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
import com.zalberio.midev.raster.mrr.renderer.layer.MRRLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.RGBLayer;
import com.zalberio.midev.style.ColorBreak;
import com.zalberio.midev.style.Component;
import com.zalberio.midev.style.ComponentType;
import com.zalberio.midev.style.DataTransform;
import com.zalberio.midev.style.DataTransformType;
import com.zalberio.midev.style.HillShade;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.RenderStyle;
import com.zalberio.midev.style.UnderviewInterpolationType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class MRRUtils {

    /**
     * Converts a given IGridStyle instance to IMRRLayer instance.
     */
    public static IMRRLayer convertToMRRLayer(IGridStyle rasterStyle) {
        // A null style or render style gives no layer, so callers must accept a null result.
        if (rasterStyle == null || rasterStyle.getRenderStyle() == null) {
            return null;
        }

        RenderStyle renderStyle = rasterStyle.getRenderStyle();
        // Any render type other than the three listed also yields null.
        switch (renderStyle.getType()) {
            case LUTCOLOR:
                return createLUTLayer(renderStyle);
            case IMAGE:
                return createImageLayer(renderStyle);
            case RGB:
                return createRGBLayer(renderStyle);
            default:
                return null;
        }
    }

    /**
     * Builds a color lookup layer from the first COLOR component; a style without one gives null
     * instead of a partial layer.
     */
    private static IMRRLayer createLUTLayer(RenderStyle renderStyle) {
        Component colorComponent = MRRUtils.getComponent(renderStyle, ComponentType.COLOR);
        if (colorComponent == null) {
            return null;
        }

        ColorComponent color = new ColorComponent(colorComponent.getField(), colorComponent.getBand());
        color.withTransformName(colorComponent.getDataTransformName());
        String colorTable = colorComponent.getColorTable();
        // A named palette is attached only when the color table name is non-empty; otherwise the
        // component has no table from this step.
        if (StringUtils.isNotEmpty(colorTable)) {
            color.withColorTable(new ColorPalleteTable(colorTable));
        }

        LUTLayer lutLayer = new LUTLayer(color);

        // The intensity is built before interpolation is resolved so the same interpolation method
        // can be passed to both the layer and its hillshade.
        IntensityComponent intensity =
                createIntensityComponent(renderStyle.getHillshade(), colorComponent.getField(), colorComponent.getBand());

        UnderviewInterpolationType underviewInterpolationType = renderStyle.getUnderviewInterpolation();
        if (underviewInterpolationType != null) {
            MIR_InterpolationMethod interpolationMethod = convertToInterpolationMethod(underviewInterpolationType);
            lutLayer.setInterpolationMethod(interpolationMethod);
            // Intensity may be null when the style has no hillshade settings, so only an existing
            // intensity receives the interpolation.
            if (intensity != null) {
                intensity.withUnderviewInterpolation(interpolationMethod);
            }
        }

        DataTransform dataTransform = colorComponent.getDataTransform();
        // The transform is added to the layer first; color breaks then attach a custom table,
        // after any named palette set above.
        if (dataTransform != null) {
            addDataTransformToLayer(lutLayer, dataTransform);
            List<ColorBreak> colorBreaksList = dataTransform.getColorBreaksList();
            if (CollectionUtils.isNotEmpty(colorBreaksList)) {
                CustomColorTable customColorTable = createCustomColorTable(colorBreaksList);
                lutLayer.getColorComponent().withColorTable(customColorTable);
            }
        }

        // This may set a null intensity, which is how a layer without hillshade is expressed.
        lutLayer.setIntensity(intensity);

        lutLayer.setAlphaEnable(MRRUtils.isAlphaEnabled(renderStyle.isEnableAlpha()));
        return lutLayer;
    }

    /**
     * Requires at least one break, as the only caller checks. With breaks at values 0, 10 and 20,
     * the range points are [0, 10, 20] and the colors come from the second and third breaks only,
     * so colors has one entry fewer than points.
     */
    private static CustomColorTable createCustomColorTable(List<ColorBreak> colorBreaksList) {
        int colorBreaksListSize = colorBreaksList.size();
        List<Double> rangePointList = new ArrayList<>(colorBreaksListSize);
        List<Integer> colorList = new ArrayList<>(colorBreaksListSize - 1);

        for (int i = 0; i < colorBreaksListSize; i++) {
            ColorBreak colorBreak = colorBreaksList.get(i);

            if (i > 0) {
                // the first one is start point
                colorList.add(toABGRColor(colorBreak.getColor()));
            }

            rangePointList.add(colorBreak.getValue());
        }
        return new CustomColorTable(colorList, rangePointList);
    }

    /**
     * Packs into alpha, blue, green, red byte order, the reverse of Color's ARGB. For red 0x11,
     * green 0x22, blue 0x33 and alpha 0x44 the result is 0x44332211. The masks keep each shifted
     * channel in its own byte.
     */
    private static Integer toABGRColor(Color color) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        int alpha = color.getAlpha();
        return (alpha << 24 & 0xff000000)
                | (blue << 16 & 0x00ff0000)
                | (green << 8 & 0x0000ff00)
                | red & 0x000000ff;
    }

    /**
     * Returns null only when neither sun shadow nor highlight is set on the hillshade. If one is
     * present but disabled, a component is still made with no shadow or highlight; for example, a
     * disabled sun shadow and no highlight give an empty intensity component.
     */
    private static IntensityComponent createIntensityComponent(HillShade hillShade, int field, int band) {

        IntensityComponent intensityComponent = null;

        Boolean sunShadowEnabled = isSunShadowEnabled(hillShade);
        Boolean highlightEnabled = isHighlightEnabled(hillShade);
        if (!(sunShadowEnabled == null && highlightEnabled == null)) {
            intensityComponent = new IntensityComponent(field, band);

            // The null check comes before unboxing the Boolean, since a missing setting is null
            // rather than false.
            if (sunShadowEnabled != null && sunShadowEnabled) {
                // Each enabled effect gets its own default-constructed properties object; nothing
                // from the style's hillshade besides the enabled flag is copied.
                HillShadeProperties hillShadeProperties = new HillShadeProperties();
                intensityComponent.withSunShadow(hillShadeProperties);
            }

            if (highlightEnabled != null && highlightEnabled) {
                HillShadeProperties hillShadeProperties = new HillShadeProperties();
                intensityComponent.withHighLights(hillShadeProperties);
            }
        }
        return intensityComponent;
    }

    /**
     * Returns null, not false, when the hillshade or its sun shadow is missing, so the caller can
     * tell unset from disabled.
     */
    private static Boolean isSunShadowEnabled(HillShade hillshade) {
        if (hillshade == null || hillshade.getSunShadow() == null) {
            return null;
        }
        return hillshade.getSunShadow().isEnabled();
    }

    /**
     * Same three-state result as the sun shadow check, for the highlight part.
     */
    private static Boolean isHighlightEnabled(HillShade hillshade) {
        if (hillshade == null || hillshade.getHighlight() == null) {
            return null;
        }
        return hillshade.getHighlight().isEnabled();
    }

    /**
     * All three of RED, GREEN and BLUE must be present; if any is missing, no RGB layer is
     * returned.
     */
    private static IMRRLayer createRGBLayer(RenderStyle renderStyle) {
        Component red = MRRUtils.getComponent(renderStyle, ComponentType.RED);
        Component green = MRRUtils.getComponent(renderStyle, ComponentType.GREEN);
        Component blue = MRRUtils.getComponent(renderStyle, ComponentType.BLUE);
        if (red == null || green == null || blue == null) {
            return null;
        }

        RedComponent r = new RedComponent(red.getField(), red.getBand());
        r.withTransformName(red.getDataTransformName());
        GreenComponent g = new GreenComponent(green.getField(), green.getBand());
        g.withTransformName(green.getDataTransformName());
        BlueComponent b = new BlueComponent(blue.getField(), blue.getBand());
        b.withTransformName(blue.getDataTransformName());

        RGBLayer rgbLayer = new RGBLayer(r, g, b);

        // Each channel's transform is appended separately in red, green, blue order, so the layer
        // can hold up to three transforms.
        if (red.getDataTransform() != null) {
            addDataTransformToLayer(rgbLayer, red.getDataTransform());
        }

        if (green.getDataTransform() != null) {
            addDataTransformToLayer(rgbLayer, green.getDataTransform());
        }

        if (blue.getDataTransform() != null) {
            addDataTransformToLayer(rgbLayer, blue.getDataTransform());
        }

        UnderviewInterpolationType underviewInterpolationType = renderStyle.getUnderviewInterpolation();
        if (underviewInterpolationType != null) {
            rgbLayer.setInterpolationMethod(convertToInterpolationMethod(underviewInterpolationType));
        }

        rgbLayer.setAlphaEnable(MRRUtils.isAlphaEnabled(renderStyle.isEnableAlpha()));

        return rgbLayer;
    }

    /**
     * Wraps the style transform's name and converted type into one DataColorTransform; an unmapped
     * type passes a null type through.
     */
    private static void addDataTransformToLayer(MRRLayer layer, DataTransform dataTransform) {
        MIR_DataColorTransformType colorTransformType = convertToDataColorTransformType(dataTransform.getType());

        DataColorTransform dataColorTransform = new DataColorTransform(dataTransform.getName(), colorTransformType);
        layer.addDataTransform(dataColorTransform);
    }

    /**
     * Image layers only copy field and band from the IMAGE component; no transform name or data
     * transform is applied here.
     */
    private static IMRRLayer createImageLayer(RenderStyle renderStyle) {
        Component image = MRRUtils.getComponent(renderStyle, ComponentType.IMAGE);

        if (image == null) {
            return null;
        }

        ImageLayer imageLayer = new ImageLayer(new ImageComponent(image.getField(), image.getBand()));

        UnderviewInterpolationType underviewInterpolationType = renderStyle.getUnderviewInterpolation();
        if (underviewInterpolationType != null) {
            imageLayer.setInterpolationMethod(convertToInterpolationMethod(underviewInterpolationType));
        }

        imageLayer.setAlphaEnable(MRRUtils.isAlphaEnabled(renderStyle.isEnableAlpha()));

        return imageLayer;
    }

    private static MIR_InterpolationMethod convertToInterpolationMethod(UnderviewInterpolationType underviewInterpolation) {
        // NONE and NEAREST both map to nearest-neighbour interpolation. Any enum constant not
        // listed returns null, which the callers pass straight to the layer.
        switch (underviewInterpolation) {
            case NONE:
                return MIR_InterpolationMethod.Interp_Nearest;
            case NEAREST:
                return MIR_InterpolationMethod.Interp_Nearest;
            case BILINEAR:
                return MIR_InterpolationMethod.Interp_Linear;
            case CUBIC_LOCAL:
                return MIR_InterpolationMethod.Interp_CubicOperator;
            case CUBIC_GLOBAL:
                return MIR_InterpolationMethod.Interp_Cubic;
            default:
                return null;
        }
    }

    /**
     * Maps each style transform type to its MRR counterpart; any unlisted type gives null.
     */
    private static MIR_DataColorTransformType convertToDataColorTransformType(DataTransformType dataTransformType) {
        switch (dataTransformType) {
            case LINEAR:
                return MIR_DataColorTransformType.MIR_DCTTYPE_Linear;
            case LOGARITHMIC:
                return MIR_DataColorTransformType.MIR_DCTTYPE_Log;
            case HISTOGRAM_EQUALIZATION:
                return MIR_DataColorTransformType.MIR_DCTTYPE_EqualArea;
            case DIRECT_MAPPING:
                return MIR_DataColorTransformType.MIR_DCTTYPE_NBitColor;
            case CUSTOM:
                return MIR_DataColorTransformType.MIR_DCTTYPE_UserNonLinearTable;
            default:
                return null;
        }
    }

    /**
     * Returns the first component of the requested type in list order; later duplicates are
     * ignored and null means none was found.
     */
    private static Component getComponent(RenderStyle renderStyle, ComponentType componentType) {
        for (Component component : renderStyle.getComponentList()) {
            if (component.getType() == componentType) {
                return component;
            }
        }

        return null;
    }

    /**
     * A style that leaves alpha unset is treated as alpha enabled.
     */
    private static boolean isAlphaEnabled(Boolean alphaEnabled) {
        if (alphaEnabled != null) {
            return alphaEnabled;
        }
        return true;
    }
}
