/*
 * Configures an ImageDecoder when it reports an image's header, applying load options captured at
 * construction. The constructor reads the decode format, downsample strategy, hardware permission
 * and preferred color space from Options. onHeaderDecoded then sets the allocator, memory policy,
 * target size and color space on the decoder before pixel decoding starts. The target size is the
 * source size multiplied by the downsample strategy's scale factor.
 */
package app.transform;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.appsflyer.glide.load.DecodeFormat;
import com.appsflyer.glide.load.Options;
import com.appsflyer.glide.load.PreferredColorSpace;
import com.appsflyer.glide.load.resource.bitmap.DownsampleStrategy;
import com.appsflyer.glide.load.resource.bitmap.Downsampler;
import com.appsflyer.glide.load.resource.bitmap.HardwareConfigState;

import strings.StringDecoder;

@RequiresApi(api = 28)
public final class DecodeHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private final int targetWidth;
    private final int targetHeight;
    private final HardwareConfigState hardwareConfig = HardwareConfigState.getInstance();
    private final DecodeFormat memorySizePolicy;
    private final DownsampleStrategy downsampleStrategy;
    private final boolean allowHardware;
    private final PreferredColorSpace colorSpace;

    public DecodeHeaderListener(int targetWidth, int targetHeight, @NonNull Options options) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        memorySizePolicy = options.get(Downsampler.DECODE_FORMAT);
        downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        // A missing option counts as false, and the null check avoids unboxing a null Boolean.
        allowHardware = options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
    }

    @Override
    public void onHeaderDecoded(
            @NonNull ImageDecoder decoder, @NonNull ImageDecoder.ImageInfo info, @NonNull ImageDecoder.Source source) {
        // Hardware allocation is used only when HardwareConfigState allows it for the requested
        // size and option; otherwise pixels go to software memory.
        if (hardwareConfig.isHardwareConfigAllowed(targetWidth, targetHeight, allowHardware, false)) {
            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
        } else {
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        }

        // Only PREFER_RGB_565 lowers memory use; any other format keeps the decoder's default
        // policy.
        if (memorySizePolicy == DecodeFormat.PREFER_RGB_565) {
            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
        }
        decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
            @Override
            public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
                // Returning false makes the decoder fail on an incomplete image instead of
                // producing a partially filled one.
                return false;
            }
        });

        Size size = info.getSize();
        // Integer.MIN_VALUE requests the original size.
        int targetWidth = this.targetWidth;
        if (this.targetWidth == Integer.MIN_VALUE) {
            targetWidth = size.getWidth();
        }
        int targetHeight = this.targetHeight;
        if (this.targetHeight == Integer.MIN_VALUE) {
            targetHeight = size.getHeight();
        }
        // Example: a 4000x3000 source with a 1000x1000 target, under a strategy that returns 0.25,
        // gives 1000x750.
        float percentScaleFactor =
                downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);

        // Math.round picks the nearest whole size, so 1001 scaled by 0.5 gives 500.5, which
        // becomes 501.
        int resizeWidth = Math.round(size.getWidth() * percentScaleFactor);
        int resizeHeight = Math.round(size.getHeight() * percentScaleFactor);

        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            // The message is built but never logged.
            StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, ""))
                    .append(size.getWidth()).append(StringDecoder.decode(new byte[]{}, "")).append(size.getHeight()).append(StringDecoder.decode(new byte[]{}, ""))
                    .append(resizeWidth).append(StringDecoder.decode(new byte[]{}, "")).append(resizeHeight).append(StringDecoder.decode(new byte[]{}, ""))
                    .append(percentScaleFactor);
        }
        // The decoder scales to this size while decoding, so scaling happens during the decode
        // rather than afterwards.
        decoder.setTargetSize(resizeWidth, resizeHeight);

        // With no preferred color space set, the decoder keeps its default.
        if (colorSpace != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Display P3 is chosen only when it was requested and the source's own color space
                // is wide gamut. Every other case, including a source with no color space, gets
                // sRGB.
                boolean p3 = colorSpace == PreferredColorSpace.DISPLAY_P3 && info.getColorSpace() != null && info.getColorSpace().isWideGamut();
                decoder.setTargetColorSpace(ColorSpace.get(p3 ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            }
        }
    }
}
