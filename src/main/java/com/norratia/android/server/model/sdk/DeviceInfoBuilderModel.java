/*
 * Describes a device's encoder setup as a tree of nested video, audio, image-buffer and renderer
 * records that Gson can map. The tree is filled by deserialization or by chained setters, each of
 * which returns this. build() turns the tree into a DeviceInfo. When a positive padding rule and
 * dimensions are both set, it first derives strides and offsets for both orientations, overwriting
 * values given through setters. It then copies every field across and converts the renderer list
 * into a RendererInfo array, so setters must come before build.
 */
package com.norratia.android.server.model.sdk;

import com.google.gson.annotations.SerializedName;
import com.norratia.android.Norratia;
import com.norratia.android.render.RendererInfo;
import com.norratia.android.server.codec.device.DeviceInfo;

import java.util.Vector;

//@formatter:off
public class DeviceInfoBuilderModel {

    /**
     * Bit flags combined in paddingRule: 0x04 rounds the horizontal stride up to a multiple of 16,
     * 0x01 rounds the vertical stride, and 0x02 rounds the total plane size up to a multiple of
     * 2048. For example, 0x07 applies all three and 0x05 only the two stride roundings.
     */
    static final int HORIZONTAL_STRIDE_MOD_16 = 0x04;
    static final int VERTICAL_STRIDE_MOD_16 = 0x01;
    static final int TOTAL_SIZE_MOD_2048 = 0x02;

    /**
     * Defaults are null, -1 and true, and build copies them to DeviceInfo unchanged if no setter
     * or JSON replaces them.
     */
    public static class VideoCodec {
        @SerializedName(value = "dimensions")
        public DimensionsModel dimensions = null;
        @SerializedName(value = "name")
        public String name = null;
        @SerializedName(value = "mime")
        public String mimeFormat = null;
        @SerializedName(value = "color_format")
        public int colorFormat = -1;
        @SerializedName(value = "create_by_name")
        public boolean createByName = true;
    }

    public static class AudioCodec {
        @SerializedName(value = "name")
        public String name = null;
        @SerializedName(value = "create_by_name")
        public boolean createByName = true;
    }

    /**
     * Every stride and offset starts at 0 and keeps any value set through setters or JSON unless
     * build derives new ones from a padding rule.
     */
    public static class ImageBuffer {
        @SerializedName(value = "swap_uv")
        public boolean swapUV = false;
        @SerializedName(value = "padding_rule")
        public int paddingRule = 0;
        @SerializedName(value = "chroma_offset_portrait")
        public int chromaOffsetPortrait = 0;
        @SerializedName(value = "chroma_offset_landscape")
        public int chromaOffsetLandscape = 0;
        @SerializedName(value = "planar_offset_portrait")
        public int planarOffsetPortrait = 0;
        @SerializedName(value = "planar_offset_landscape")
        public int planarOffsetLandscape = 0;

        @SerializedName(value = "stride_y_portrait")
        public int strideYPortrait = 0;
        @SerializedName(value = "stride_y_landscape")
        public int strideYLandscape = 0;

        @SerializedName(value = "stride_u_portrait")
        public int strideUPortrait = 0;
        @SerializedName(value = "stride_u_landscape")
        public int strideULandscape = 0;
        @SerializedName(value = "stride_v_portrait")
        public int strideVPortrait = 0;
        @SerializedName(value = "stride_v_landscape")
        public int strideVLandscape = 0;

        @SerializedName(value = "stride_uv_portrait")
        public int strideUVPortrait = 0;
        @SerializedName(value = "stride_uv_landscape")
        public int strideUVLandscape = 0;
        @SerializedName(value = "use_hw2d")
        public boolean useHW2D = true;
    }

    public static class UnsupportedRenderer {

        @SerializedName(value = "renderer")
        public String renderer;
        @SerializedName(value = "vendor")
        public String vendor;
        @SerializedName(value = "version")
        public String version;
    }
    
    @SerializedName(value = "name")
    public String name = null;    
    @SerializedName(value = "video_codec")
    public VideoCodec videoCodec = new VideoCodec();
    @SerializedName(value = "audio_codec")
    public AudioCodec audioCodec = new AudioCodec();    
    @SerializedName(value = "image_buffer")
    public ImageBuffer imageBuffer = new ImageBuffer();
    /**
     * Filled by addUnsupportedRenderer or JSON, and an empty list yields an empty RendererInfo
     * array.
     */
    @SerializedName(value = "unsupported_renderers")
    public Vector<UnsupportedRenderer> unsupportedRenderers = new Vector<UnsupportedRenderer>();
    @SerializedName(value = "circular_buffer_size")
    public int circularBufferSize = 2;
    @SerializedName(value = "target_frame_time")
    public double targetFrameTime = 0.02666666667;

    /**
     * Parameters are version, vendor, renderer. Each call appends without checking, so the same
     * triple can appear more than once.
     */
    public DeviceInfoBuilderModel addUnsupportedRenderer(final String version, final String vendor, final String renderer) {
        UnsupportedRenderer r = new UnsupportedRenderer();
        r.renderer = renderer;
        r.vendor = vendor;
        r.version = version;
        unsupportedRenderers.add(r);
        return this;
    }

    public DeviceInfo build() {
        // Derivation runs only for a positive rule. A rule of 0 or less keeps the stride and
        // offset values as they were given.
        if (imageBuffer.paddingRule > 0) {
            if (videoCodec.dimensions == null) {
                Norratia.NorratiaLog.warn("You must include dimensions when using a codec padding rule! Ignoring padding rule.");
            } else {
                // The two remainders sum to more than zero when either side is odd, so 1080x1921
                // warns, but the calculation still runs.
                if ((videoCodec.dimensions.height % 2) + (videoCodec.dimensions.width % 2) > 0) {
                    Norratia.NorratiaLog.warn("Video dimensions should be even! Current dimensions: "
                            + videoCodec.dimensions.width + "x" + videoCodec.dimensions.height);
                }

                // Portrait Start

                int minD = (videoCodec.dimensions.height < videoCodec.dimensions.width) ? videoCodec.dimensions.height
                        : videoCodec.dimensions.width;
                // minD is the short side and maxD the long side, whatever their order in
                // dimensions. Portrait uses the short side as the row stride and the long side as
                // the row count.
                int maxD = (videoCodec.dimensions.height > videoCodec.dimensions.width) ? videoCodec.dimensions.height
                        : videoCodec.dimensions.width;

                int hS = minD;
                if ((imageBuffer.paddingRule & HORIZONTAL_STRIDE_MOD_16) > 0) {
                    // (x + 15) & ~15 rounds up to the next multiple of 16: 1080 becomes 1088, and
                    // 1920 stays 1920.
                    hS = (hS + 0x0F) & ~(0x0F);
                }
                imageBuffer.strideYPortrait = hS;
                imageBuffer.strideUVPortrait = hS;
                // The U and V strides are half the shared row stride, so 1088 gives 544.
                imageBuffer.strideUPortrait = imageBuffer.strideUVPortrait / 2;
                imageBuffer.strideVPortrait = imageBuffer.strideUVPortrait / 2;

                int vS = maxD;
                if ((imageBuffer.paddingRule & VERTICAL_STRIDE_MOD_16) > 0) {
                    vS = (vS + 0x0F) & ~(0x0F);
                }
                // Example for 1080x1920 with rule 0x07: vS stays 1920 and totalSize is 1920 * 1088
                // = 2088960, already a multiple of 2048 (1020 * 2048).
                int totalSize = vS * imageBuffer.strideYPortrait;
                if ((imageBuffer.paddingRule & TOTAL_SIZE_MOD_2048) > 0) {
                    totalSize = (totalSize + 0x07FF) & ~(0x07FF);
                }

                // The offset is the padded size minus the unpadded pixel count: 2088960 - 1080 *
                // 1920 = 15360.
                imageBuffer.chromaOffsetPortrait = (totalSize - (minD * maxD));
                int totalSizeW = imageBuffer.strideUPortrait * vS;
                // minD / 2 * maxD / 2 evaluates left to right as ((minD / 2) * maxD) / 2. The
                // example gives 544 * 1920 / 2 - 518400 = 522240 - 518400 = 3840.
                imageBuffer.planarOffsetPortrait = totalSizeW / 2 - (minD / 2 * maxD / 2);

                // Landscape Start
                int hSL = maxD;
                // Landscape swaps the roles, using the long side as the row stride and the short
                // side as the row count. For 1080x1920 with 0x07 the strides are 1920 and 960, vSL
                // is 1088, and the offsets again come to 15360 and 3840.
                if ((imageBuffer.paddingRule & HORIZONTAL_STRIDE_MOD_16) > 0) {
                    hSL = (hSL + 0x0F) & ~(0x0F);
                }
                imageBuffer.strideYLandscape = hSL;
                imageBuffer.strideUVLandscape = hSL;
                imageBuffer.strideULandscape = hSL / 2;
                imageBuffer.strideVLandscape = hSL / 2;

                int vSL = minD;
                if ((imageBuffer.paddingRule & VERTICAL_STRIDE_MOD_16) > 0) {
                    vSL = (vSL + 0x0F) & ~(0x0F);
                }
                int totalSizeL = vSL * imageBuffer.strideYLandscape;
                if ((imageBuffer.paddingRule & TOTAL_SIZE_MOD_2048) > 0) {
                    totalSizeL = (totalSizeL + 0x07FF) & ~(0x07FF);
                }

                imageBuffer.chromaOffsetLandscape = (totalSizeL - (minD * maxD));
                int totalSizeWL = imageBuffer.strideULandscape * vSL;
                imageBuffer.planarOffsetLandscape = totalSizeWL / 2 - (maxD / 2 * minD / 2);
            }
        }

        // Copies field by field, and dimensions is the builder's own object, shared rather than
        // copied.
        final DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.name = this.name;
        deviceInfo.dimensions = videoCodec.dimensions;

        deviceInfo.audioEncoderName = audioCodec.name;
        deviceInfo.videoEncoderName = videoCodec.name;
        deviceInfo.mimeFormat = videoCodec.mimeFormat;
        deviceInfo.colorFormat = videoCodec.colorFormat;
        deviceInfo.swapUV = imageBuffer.swapUV;
        deviceInfo.chromaOffsetPortrait = imageBuffer.chromaOffsetPortrait;
        deviceInfo.chromaOffsetLandscape = imageBuffer.chromaOffsetLandscape;
        deviceInfo.planarOffsetPortrait = imageBuffer.planarOffsetPortrait;
        deviceInfo.planarOffsetLandscape = imageBuffer.planarOffsetLandscape;

        deviceInfo.strideYPortrait = imageBuffer.strideYPortrait;
        deviceInfo.strideUVPortrait = imageBuffer.strideUVPortrait;
        deviceInfo.strideUPortrait = imageBuffer.strideUPortrait;
        deviceInfo.strideVPortrait = imageBuffer.strideVPortrait;

        deviceInfo.strideYLandscape = imageBuffer.strideYLandscape;
        deviceInfo.strideUVLandscape = imageBuffer.strideUVLandscape;
        deviceInfo.strideULandscape = imageBuffer.strideULandscape;
        deviceInfo.strideVLandscape = imageBuffer.strideVLandscape;

        deviceInfo.audioCreateByName = audioCodec.createByName;
        deviceInfo.videoCreateByName = videoCodec.createByName;
        deviceInfo.useHW2D = imageBuffer.useHW2D;

        deviceInfo.circularBufferSize = this.circularBufferSize;
        deviceInfo.targetFrameTime = this.targetFrameTime;

        // Entries are converted in list order. RendererInfo takes renderer, vendor, version, the
        // reverse of addUnsupportedRenderer's parameter order.
        deviceInfo.unsupportedRenderers = new RendererInfo[this.unsupportedRenderers.size()];
        for (int i = 0; i < this.unsupportedRenderers.size(); i++) {
            DeviceInfoBuilderModel.UnsupportedRenderer r = this.unsupportedRenderers.get(i);
            RendererInfo ri = new RendererInfo(r.renderer, r.vendor, r.version);
            deviceInfo.unsupportedRenderers[i] = ri;
        }

        return deviceInfo;
    }

    public DeviceInfoBuilderModel setAudioEncoderName(String audioEncoderName) {
        this.audioCodec.name = audioEncoderName;
        return this;
    }

    /**
     * The stride and offset setters matter only when paddingRule is 0 or less, or when no
     * dimensions are set. Otherwise build overwrites what they store.
     */
    public DeviceInfoBuilderModel setChromaOffsetLandscape(int chromaOffset) {
        this.imageBuffer.chromaOffsetLandscape = chromaOffset;
        return this;
    }

    public DeviceInfoBuilderModel setChromaOffsetPortrait(int chromaOffset) {
        this.imageBuffer.chromaOffsetPortrait = chromaOffset;
        return this;
    }
    
    public DeviceInfoBuilderModel setCircularBufferSize(int circularBufferSize) {
        this.circularBufferSize = circularBufferSize;
        return this;
    }

    /**
     * Takes effect in build only together with setEncoderDimensions. The bit values are the three
     * flag constants at the top of the class.
     */
    public DeviceInfoBuilderModel setCodecPaddingRule(int paddingRule) {
        this.imageBuffer.paddingRule = paddingRule;
        return this;
    }

    public DeviceInfoBuilderModel setColorFormat(int colorFormat) {
        this.videoCodec.colorFormat = colorFormat;
        return this;
    }

    /**
     * Sets audio createByName, which build copies into DeviceInfo.audioCreateByName;
     * setConfigureVideo does the same for video.
     */
    public DeviceInfoBuilderModel setConfigureAudio(boolean useConfigureAudio) {
        this.audioCodec.createByName = useConfigureAudio;
        return this;
    }

    public DeviceInfoBuilderModel setConfigureVideo(boolean useConfigureVideo) {
        this.videoCodec.createByName = useConfigureVideo;
        return this;
    }

    public DeviceInfoBuilderModel setEncoderDimensions(DimensionsModel dimensions) {
        // Stores a new DimensionsModel built from the argument's width and height, so later
        // changes to the caller's object do not reach the builder. A null argument throws.
        this.videoCodec.dimensions = new DimensionsModel(dimensions.width, dimensions.height);
        return this;
    }

    public DeviceInfoBuilderModel setEncoderName(String videoEncoderName) {
        this.videoCodec.name = videoEncoderName;
        return this;
    }

    public DeviceInfoBuilderModel setMimeFormat(String mimeFormat) {
        this.videoCodec.mimeFormat = mimeFormat;
        return this;
    }

    public DeviceInfoBuilderModel setName(String deviceName) {
        this.name = deviceName;
        return this;
    }

    public DeviceInfoBuilderModel setPlanarOffsetLandscape(int strideOffset) {
        this.imageBuffer.planarOffsetLandscape = strideOffset;
        return this;
    }

    public DeviceInfoBuilderModel setPlanarOffsetPortrait(int strideOffset) {
        this.imageBuffer.planarOffsetPortrait = strideOffset;
        return this;
    }

    public DeviceInfoBuilderModel setStrideULandscape(int strideU) {
        this.imageBuffer.strideULandscape = strideU;
        return this;
    }

    public DeviceInfoBuilderModel setStrideUPortrait(int strideU) {
        this.imageBuffer.strideUPortrait = strideU;
        return this;
    }

    public DeviceInfoBuilderModel setStrideUVLandscape(int strideUV) {
        this.imageBuffer.strideUVLandscape = strideUV;
        return this;
    }

    public DeviceInfoBuilderModel setStrideUVPortrait(int strideUV) {
        this.imageBuffer.strideUVPortrait = strideUV;
        return this;
    }

    public DeviceInfoBuilderModel setStrideVLandscape(int strideV) {
        this.imageBuffer.strideVLandscape = strideV;
        return this;
    }

    public DeviceInfoBuilderModel setStrideVPortrait(int strideV) {
        this.imageBuffer.strideVPortrait = strideV;
        return this;
    }

    public DeviceInfoBuilderModel setStrideYLandscape(int strideY) {
        this.imageBuffer.strideYLandscape = strideY;
        return this;
    }

    public DeviceInfoBuilderModel setStrideYPortrait(int strideY) {
        this.imageBuffer.strideYPortrait = strideY;
        return this;
    }

    public DeviceInfoBuilderModel setSwapUV(boolean swapUV) {
        this.imageBuffer.swapUV = swapUV;
        return this;
    }

    /**
     * Copied unchanged into DeviceInfo by build.
     */
    public DeviceInfoBuilderModel setTargetFrameTime(double targetFrameTime) {
        this.targetFrameTime = targetFrameTime;
        return this;
    }

    public DeviceInfoBuilderModel setUseHW2D(boolean hw2D) {
        this.imageBuffer.useHW2D = hw2D;
        return this;
    }
}
//@formatter:on
