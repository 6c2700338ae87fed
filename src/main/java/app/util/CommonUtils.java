/*
 * Static helpers grouped by task: date parsing and formatting in Stockholm time, Swedish journey
 * text and departure countdowns, Parcel field writers, JSON skipping, log tags, interpolator
 * loading, package and signature checks, and header checks for Opus, Vorbis, FLAC and SEI caption
 * data. parseDate is the hub of the time helpers: combineDateAndTime, formatDurationHm,
 * minutesBetween, buildJourneyHeader and minutesUntilDeparture all reach it, and it picks a
 * pattern by string length alone. Each variable-size Parcel writer calls writeObjectHeader, writes
 * its payload, then passes the returned position to finishObjectHeader, which back-patches the
 * length. checkFrameHeader calls getBlockSize, parseVorbisCommentHeader calls checkVorbisHeader,
 * and consumeSeiMessages hands matching payloads to consumeCcData. The class holds no state
 * besides the public attribute arrays.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.FileProvider;
import androidx.emoji2.text.p_2;

import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat;
import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.SubJourney;
import com.google.android.gms.internal.ads.cz0;
import com.google.android.gms.internal.ads.hu0;
import com.google.android.gms.internal.ads.hy0;
import com.google.android.gms.internal.ads.k0_2;
import com.google.android.gms.internal.ads.kv;
import com.google.android.gms.internal.ads.m0_2;
import com.google.android.gms.internal.ads.oq0;
import com.google.android.gms.internal.ads.q10;
import com.google.android.gms.internal.ads.y0_2;
import com.google.android.gms.internal.ads.zzafg;
import com.google.android.gms.internal.ads.zzagt;
import com.google.android.gms.internal.ads.zzcb;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import com.google.gson.stream.JsonReader;
import security.PlayServicesUtil;
import security.SignatureVerifier;
import v4.PackageManagerWrappers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CommonUtils {

    /**
     * Framework attribute id arrays, one per XML element kind of vector drawables, animators,
     * keyframes and path interpolators; the position of each id within its array is the order a
     * reader would index by, so entries keep their declared order.
     */
    public static final int[] STYLEABLE_VECTOR_DRAWABLE = {android.R.attr.name, android.R.attr.tint,
            android.R.attr.height, android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored,
            android.R.attr.tintMode, android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] STYLEABLE_VECTOR_DRAWABLE_GROUP = {android.R.attr.name, android.R.attr.pivotX,
            android.R.attr.pivotY, android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation,
            android.R.attr.translateX, android.R.attr.translateY};
    public static final int[] STYLEABLE_VECTOR_DRAWABLE_PATH = {android.R.attr.name, android.R.attr.fillColor,
            android.R.attr.pathData, android.R.attr.strokeColor, android.R.attr.strokeWidth,
            android.R.attr.trimPathStart, android.R.attr.trimPathEnd, android.R.attr.trimPathOffset,
            android.R.attr.strokeLineCap, android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit,
            android.R.attr.strokeAlpha, android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] STYLEABLE_VECTOR_DRAWABLE_CLIP_PATH = {android.R.attr.name, android.R.attr.pathData,
            android.R.attr.fillType};
    public static final int[] STYLEABLE_ANIMATED_VECTOR_DRAWABLE = {android.R.attr.drawable};
    public static final int[] STYLEABLE_ANIMATED_VECTOR_DRAWABLE_TARGET = {android.R.attr.name,
            android.R.attr.animation};
    public static final int[] STYLEABLE_ANIMATOR = {android.R.attr.interpolator, android.R.attr.duration,
            android.R.attr.startOffset, android.R.attr.repeatCount, android.R.attr.repeatMode,
            android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType};
    public static final int[] STYLEABLE_ANIMATOR_SET = {android.R.attr.ordering};
    public static final int[] STYLEABLE_PROPERTY_VALUES_HOLDER = {android.R.attr.valueFrom, android.R.attr.valueTo,
            android.R.attr.valueType, android.R.attr.propertyName};
    public static final int[] STYLEABLE_KEYFRAME = {android.R.attr.value, android.R.attr.interpolator,
            android.R.attr.valueType, android.R.attr.fraction};
    public static final int[] STYLEABLE_PROPERTY_ANIMATOR = {android.R.attr.propertyName, android.R.attr.pathData,
            android.R.attr.propertyXName, android.R.attr.propertyYName};
    public static final int[] STYLEABLE_PATH_INTERPOLATOR = {android.R.attr.controlX1, android.R.attr.controlY1,
            android.R.attr.controlX2, android.R.attr.controlY2, android.R.attr.pathData};

    /**
     * A null argument is ignored and any IOException from close is dropped, so this can run in a
     * finally block without replacing an earlier exception; runtime exceptions from close still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException localIOException) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and returns the byte total; 2500 bytes
     * arrive as reads of 1024, 1024 and 452. With close true both streams are closed in the
     * finally block even when a read or write throws; with close false the caller keeps ownership
     * of both.
     */
    public static long copyStream(InputStream is, OutputStream os, boolean close) throws IOException {
        byte[] buffer = new byte[1024];
        long count = 0;
        try {
            int read;
            while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                count += read;
                os.write(buffer, 0, read);
            }
        } finally {
            if (close) {
                closeQuietly(is);
                closeQuietly(os);
            }
        }
        return count;
    }

    /**
     * The current instant in the Europe/Stockholm zone whatever the device zone is; with truncTime
     * the fields below move it to that day's local midnight, so 14:37:12.500 becomes 00:00:00.000
     * on the same Stockholm date.
     */
    public static Calendar getStockholmCalendar(boolean truncTime) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
        if (truncTime) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    /**
     * Finishes the object the reader is inside: a pending scalar is dropped, every remaining name
     * and value is skipped, and the closing brace is consumed if the reader then stands on
     * END_OBJECT. An END_ARRAY is left in place for the caller.
     */
    public static void skipJsonValue(JsonReader reader) throws IOException {
        // Gson JsonToken ordinal plus one: 1 BEGIN_ARRAY, 2 END_ARRAY, 3 BEGIN_OBJECT, 4
        // END_OBJECT, 5 NAME; any other token is a scalar value and is skipped first.
        final int token = reader.peek().ordinal() + 1;
        if (token != 5 && token != 3 && token != 4 && token != 1 && token != 2) {
            reader.skipValue();
        }
        while (reader.hasNext()) {
            reader.skipValue();
        }
        if (reader.peek().ordinal() + 1 == 4) {
            reader.endObject();
        }
    }

    /**
     * Every pattern reads in Europe/Stockholm time unless the text carries its own offset. Lengths
     * 25, 24 and 22 are ISO timestamps with offsets shaped +hh:mm, +hhmm and +hh; 16 is yyyy-MM-dd
     * HH:mm, 14 is dd.MM.yy HH:mm, 10 is a dotted or dashed date, 8 is dd.MM.yy and 5 is a bare
     * HH:mm. Any other length reaches the final parse with no format and throws
     * NullPointerException, not ParseException.
     */
    public static Date parseDate(String timestamp) throws ParseException {
        DateFormat dateFormat = null;
        if (timestamp.length() == 25) {
            try {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            } catch (IllegalArgumentException iae) {
                // When the X pattern letter is rejected, the colon of the offset at index 22 is
                // cut out so Z can read it: a +hh:mm offset becomes +hhmm.
                timestamp = timestamp.substring(0, 22) + timestamp.substring(23);
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        } else if (timestamp.length() == 24) {
            try {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXX");
            } catch (IllegalArgumentException iae) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        } else if (timestamp.length() == 22) {
            try {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
            } catch (IllegalArgumentException iae) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        } else if (timestamp.length() == 16) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        } else if (timestamp.length() == 14) {
            dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        } else if (timestamp.length() == 10) {
            // The two 10-character forms are told apart by dots at indexes 2 and 5, as in
            // dd.MM.yyyy; anything else is read as yyyy-MM-dd.
            if (timestamp.charAt(2) == '.' && timestamp.charAt(5) == '.') {
                dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
            } else {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
            }
        } else if (timestamp.length() == 8) {
            dateFormat = new SimpleDateFormat("dd.MM.yy");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        } else if (timestamp.length() == 5) {
            // HH:mm
            String[] split = timestamp.split(":");
            // A value without a colon makes split[1] throw ArrayIndexOutOfBoundsException; the
            // hour and minute apply to today's Stockholm date.
            int hours = Integer.parseInt(split[0]);
            int minutes = Integer.parseInt(split[1]);

            Calendar cal = getStockholmCalendar(false);

            // Just before midnight, a time after midnight refers to the next day
            if (cal.get(Calendar.HOUR_OF_DAY) == 23 && hours == 0) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, minutes);
            // The time is the start of that minute, as in the other formats (not the current second).
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            return cal.getTime();
        }

        return dateFormat.parse(timestamp);
    }

    /**
     * The joined string has 16 or 14 characters, so a 10-character date must be yyyy-MM-dd and an
     * 8-character one dd.MM.yy, since those are the patterns parseDate picks for those lengths.
     * Any other pair returns null rather than throwing, and callers must handle it.
     */
    public static Date combineDateAndTime(String date, String time) throws ParseException {
        if (date.length() == 10 && time.length() == 5) {
            return parseDate(date + " " + time);
        }
        else if (date.length() == 8 && time.length() == 5) {
            return parseDate(date + " " + time);
        }

        return null;
    }

    /**
     * Renders the Stockholm calendar date of the instant, so a device in another zone can see a
     * different day than its local clock.
     */
    public static String formatDate(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        return df.format(date);
    }

    /**
     * Accepts only 10-character dd.MM.yyyy text and returns null for other lengths; a 10-character
     * yyyy-MM-dd string reaches the dotted pattern and throws ParseException.
     */
    public static Calendar parseDateToCalendar(String date) throws ParseException {
        Calendar cal = null;
        if (date.length() == 10) {
            DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
            df.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
            Date d = df.parse(date);

            cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
            cal.setTime(d);
        }
        return cal;
    }

    /**
     * Both ends go through parseDate as 16- or 14-character strings and whole minutes are shown as
     * zero-padded hours and minutes: 10:15 to 11:40 on one date is 85 minutes, shown "01:25". Any
     * failure, including a null from an odd length, leaves the empty string.
     */
    public static String formatDurationHm(String fromDate, String fromTime, String toDate, String toTime) {
        String duration = "";
        try {
            Date fromDateTime = parseDate(fromDate + " " + fromTime);
            Date toDateTime = parseDate(toDate + " " + toTime);
            long diff = toDateTime.getTime() - fromDateTime.getTime();
            // Integer division drops leftover seconds and milliseconds, truncating toward zero.
            int minutes = (int) (diff / 1000 / 60);
            int hours = minutes / 60;
            minutes = minutes % 60;

            duration = String.format("%02d:%02d", hours, minutes);
        }
        catch (Exception e) {
        }

        return duration;
    }

    /**
     * Same parsing as formatDurationHm but returns the raw minute count; 0 stands both for equal
     * times and for input that could not be parsed.
     */
    public static int minutesBetween(String fromDate, String fromTime, String toDate, String toTime) {
        int minutes = 0;
        try {
            Date fromDateTime = parseDate(fromDate + " " + fromTime);
            Date toDateTime = parseDate(toDate + " " + toTime);
            long diff = toDateTime.getTime() - fromDateTime.getTime();
            minutes = (int) (diff / 1000 / 60);
        }
        catch (Exception e) {
        }
        return minutes;
    }

    /**
     * 125 gives "2 h 5 min" and 45 gives "45 min"; the hour part appears only when it is positive.
     */
    public static String formatMinutesDuration(int minutes) {
        String text = "";
        try {
            int hours = minutes / 60;
            minutes = minutes % 60;

            if (hours > 0) {
                text = String.format("%d h %d min", hours, minutes);
            }
            else {
                text = String.format("%d min", minutes);
            }
        }
        catch (Exception e) {
        }

        return text;
    }

    /**
     * Lenient reader: "07:30" gives 450 and parts after a second colon are ignored, so "07:30:59"
     * also gives 450; null, a missing colon or non-digits give 0. parseHhMm throws in those cases
     * instead.
     */
    public static int parseHhMmOrZero(String hhMM) {
        try {
            String[] parts = hhMM.split(":");
            return (Integer.valueOf(parts[0])) * 60 + Integer.valueOf(parts[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Hours wrap past midnight: 1530 minutes is 25:30, shown as "01:30".
     */
    public static String formatMinutesOfDay(int minutesOfDay) {
        int hours = (minutesOfDay / 60) % 24;
        int mins = minutesOfDay % 60;
        return String.format("%02d:%02d", hours, mins);
    }

    /**
     * Stockholm wall-clock time of the instant, hours 00 to 23.
     */
    public static String formatTime(Date date) {
        DateFormat df = new SimpleDateFormat("HH:mm");
        df.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        return df.format(date);
    }

    /**
     * Returns true only when checkPackage returns without throwing; a SecurityException gives
     * false, while the NullPointerException raised when the service is missing is not caught and
     * reaches the caller.
     */
    public static boolean isPackageAllowed(int uid, Context context, String packageName) {
        p_2 wrapper = PackageManagerWrappers.of(context);
        boolean allowed = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) wrapper.s.getSystemService("appops");
            if (appOpsManager == null) {
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            }
            // Throws a SecurityException when the package does not belong to the uid
            appOpsManager.checkPackage(uid, packageName);
            allowed = true;
        } catch (SecurityException e) {
        }
        return allowed;
    }

    /**
     * For null nothing is written, not even a header. Otherwise the payload sits between
     * writeObjectHeader and finishObjectHeader, which must run in that order with the position the
     * first returned; the same pattern is used by the binder, parcelable, string and list writers
     * below.
     */
    public static void writeBundle(Parcel parcel, int fieldId, Bundle bundle) {
        if (bundle != null) {
            int start = writeObjectHeader(parcel, fieldId);
            parcel.writeBundle(bundle);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeByteArray(Parcel parcel, int fieldId, byte[] bytes) {
        if (bytes != null) {
            int start = writeObjectHeader(parcel, fieldId);
            parcel.writeByteArray(bytes);
            finishObjectHeader(parcel, start);
        }
    }

    /**
     * Fixed-size form: one header int with 4 in its upper 16 bits, then the float, so no length
     * needs back-patching.
     */
    public static void writeFloatObject(Parcel parcel, int fieldId, Float value) {
        if (value != null) {
            writeFixedSizeHeader(parcel, fieldId, 4);
            parcel.writeFloat(value.floatValue());
        }
    }

    public static void writeBinder(Parcel parcel, int fieldId, IBinder iBinder) {
        if (iBinder != null) {
            int start = writeObjectHeader(parcel, fieldId);
            parcel.writeStrongBinder(iBinder);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int fieldId, Parcelable parcelable, int flags) {
        if (parcelable != null) {
            int start = writeObjectHeader(parcel, fieldId);
            parcelable.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeString(Parcel parcel, int fieldId, String string) {
        if (string != null) {
            int start = writeObjectHeader(parcel, fieldId);
            parcel.writeString(string);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeStringArray(Parcel parcel, int fieldId, String[] strings) {
        if (strings != null) {
            int start = writeObjectHeader(parcel, fieldId);
            parcel.writeStringArray(strings);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeStringList(Parcel parcel, int fieldId, List list) {
        if (list != null) {
            int start = writeObjectHeader(parcel, fieldId);
            parcel.writeStringList(list);
            finishObjectHeader(parcel, start);
        }
    }

    /**
     * Layout after the object header: the element count, then per element either 0 for null or an
     * int holding the element's byte length followed by its bytes.
     */
    public static void writeParcelableArray(Parcel parcel, int fieldId, Parcelable[] parcelables, int flags) {
        if (parcelables != null) {
            int start = writeObjectHeader(parcel, fieldId);
            int size = parcelables.length;
            parcel.writeInt(size);

            for (int j = 0; j < size; j++) {
                Parcelable parcelable = parcelables[j];
                if (parcelable == null) {
                    parcel.writeInt(0);
                } else {
                    int startPos = parcel.dataPosition();
                    // The 1 is a placeholder; after writeToParcel the code seeks back and
                    // overwrites it with the content length, so content from 208 to 240 stores 32,
                    // then returns to 240 so later writes append.
                    parcel.writeInt(1);

                    int contentStartPos = parcel.dataPosition();
                    parcelable.writeToParcel(parcel, flags);
                    int contentEndPos = parcel.dataPosition();

                    parcel.setDataPosition(startPos);
                    parcel.writeInt(contentEndPos - contentStartPos);
                    parcel.setDataPosition(contentEndPos);
                }
            }

            finishObjectHeader(parcel, start);
        }
    }

    /**
     * Same layout as writeParcelableArray, but every element is written with flags 0, and an
     * element that is not Parcelable fails the cast with ClassCastException.
     */
    public static void writeParcelableList(Parcel parcel, int fieldId, List list) {
        if (list != null) {
            int start = writeObjectHeader(parcel, fieldId);
            int size = list.size();
            parcel.writeInt(size);

            for (int j = 0; j < size; j++) {
                Parcelable parcelable = (Parcelable) list.get(j);
                if (parcelable == null) {
                    parcel.writeInt(0);
                } else {
                    int startPos = parcel.dataPosition();
                    parcel.writeInt(1);

                    int contentStartPos = parcel.dataPosition();
                    parcelable.writeToParcel(parcel, 0);
                    int contentEndPos = parcel.dataPosition();

                    parcel.setDataPosition(startPos);
                    parcel.writeInt(contentEndPos - contentStartPos);
                    parcel.setDataPosition(contentEndPos);
                }
            }

            finishObjectHeader(parcel, start);
        }
    }

    /**
     * Returns microseconds for an Opus packet from its TOC byte and, for code-3 packets, the
     * second byte. Frame count: code 0 one frame, codes 1 and 2 two frames, code 3 the low six
     * bits of secondByte. Example: configByte 0x79 gives config 15 and code 1, so 2 frames of
     * 10000 << 1 = 20000 µs, 40000 µs in all.
     */
    public static long getOpusPacketDuration(byte configByte, byte secondByte) {
        int min10MsFramesInPacket;
        int toc = configByte & 255;
        int config = toc >> 3;
        int frameCountCode = configByte & 3;
        switch (frameCountCode) {
            case 0:
                min10MsFramesInPacket = 1;
                break;
            case 1:
            case 2:
                min10MsFramesInPacket = 2;
                break;
            default:
                min10MsFramesInPacket = secondByte & 63;
                break;
        }

        int frameDurationUs;
        // Configs 16 to 31 give 2.5, 5, 10 or 20 ms by the low two bits; 12 to 15 give 10 or 20 ms
        // by the low bit; 0 to 11 give 10, 20, 40 or 60 ms, and 60 is set directly because it is
        // not a doubling of 10.
        if (config >= 16) {
            frameDurationUs = 2500 << (config & 3);
        } else if (config >= 12) {
            frameDurationUs = 10000 << (config & 1);
        } else {
            int frameDurationKhz = config & 3;
            if (frameDurationKhz == 3) {
                frameDurationUs = 60000;
            } else {
                frameDurationUs = 10000 << frameDurationKhz;
            }
        }

        return ((long) min10MsFramesInPacket * frameDurationUs);
    }

    /**
     * Maps a FLAC block size code to samples: 1 is 192, 2 to 5 double from 576 (code 3 gives
     * 1152), 8 to 15 double from 256 (code 10 gives 1024), and 6 and 7 take frame.o() or frame.s()
     * plus one. Code 0 and anything outside 1 to 15 return -1, which checkFrameHeader treats as a
     * failed header.
     */
    public static int getBlockSize(int blockSizeCode, hu0 frame) {
        switch (blockSizeCode) {
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                return 576 << (blockSizeCode - 2);
            case 6:
                return frame.o() + 1; // get 8 bit
            case 7:
                return frame.s() + 1; // get 16 bit
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 256 << (blockSizeCode - 8);
            default:
                return -1;
        }
    }

    /**
     * Variable-size field header: type in the low 16 bits with the upper 16 all ones, then a zero
     * length placeholder. The returned position is just past the placeholder and must be handed to
     * finishObjectHeader once the payload is written.
     */
    public static int writeObjectHeader(Parcel parcel, int type) {
        parcel.writeInt(type | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Back-patches the placeholder 4 bytes before startPos with the payload length and restores
     * the cursor: startPos 100 and end 124 write 24 at position 96, then continue at 124.
     */
    public static void finishObjectHeader(Parcel parcel, int startPos) {
        int endPos = parcel.dataPosition();
        parcel.setDataPosition(startPos - 4);
        parcel.writeInt(endPos - startPos);
        parcel.setDataPosition(endPos);
    }

    /**
     * Byte count in the upper 16 bits and type in the lower, so a 4-byte field 3 gives 0x00040003;
     * no length int follows.
     */
    public static void writeFixedSizeHeader(Parcel parcel, int type, int numOfBytes) {
        int fieldHeader = (numOfBytes << 16) | type;
        parcel.writeInt(fieldHeader);
    }

    /**
     * Maps 0 to 5 onto 1 to 6 (value 3 gives 4); anything else, negatives included, gives 1.
     */
    public static int findOneBasedIndex(int value) {
        int[] data = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < 6; ++i) {
            if (data[i] - 1 == value) {
                return data[i];
            }
        }
        return 1;
    }

    /**
     * Builds "Från origin till destination" from the first leg's origin and the last leg's
     * destination, then the departure date as weekday, day and month name, then a blank line. An
     * empty subJourneys list throws IndexOutOfBoundsException at get(0).
     */
    public static String buildJourneyHeader(Journey journey) {
        //Från Stockholm C till Gnesta station\nFredag 28 December\n\n
        StringBuilder sb = new StringBuilder();
        sb.append("Från ").append(((SubJourney) journey.subJourneys.get(0)).originName).append(" till ")
                .append(((SubJourney) journey.subJourneys.get(journey.subJourneys.size() - 1)).destinationName)
                .append("\n");

        //Fredag 28 December
        String date = journey.getDepartureDate();

        String sweDate = "";
        try {
            Date parsed = parseDate(date);

            // No Locale is given, so weekday and month names follow the device's default locale.
            DateFormat df2 = new SimpleDateFormat("EEEE d MMMM");
            // parseDate reads the date in Stockholm time, so it is written in Stockholm time too.
            df2.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
            sweDate = df2.format(parsed);
        }
        catch (Exception e) {
            // On failure the trace is printed and the date line stays empty, so the header still
            // ends with two newlines.
            e.printStackTrace();
        }

        sweDate = FormatUtils.capitalize(sweDate);

        sb.append(sweDate).append("\n\n");

        return sb.toString();
    }

    /**
     * A summary of changes and travel time, then one paragraph per leg: type 1 legs, which
     * getTransportIcon draws as walking, get a walking sentence with distance and minutes; all
     * other types get a ride sentence with line, direction and alighting stop.
     */
    public static String buildJourneyDetails(Journey journey) {
        StringBuilder sb = new StringBuilder();

        //# Tre byten.
        int changes = journey.changeCount;
        // 0 gives "Inga byten", 1 gives "1 byte" and more give, for example, "3 byten", following
        // Swedish singular and plural.
        if (changes == 0) {
            sb.append("Inga byten");
        }
        else if (changes == 1) {
            sb.append(changes).append(" byte");
        }
        else {
            sb.append(changes).append(" byten");
        }

        //# Restid 5h 10m
        String duration = journey.lineInfo;
        duration = FormatUtils.formatDuration(duration);
        sb.append(". Restid ").append(duration).append(".\n\n");

        for (SubJourney i : (List<SubJourney>) journey.subJourneys) {
            if (i.transportType == 1) {
                StringBuilder s = new StringBuilder();
                s.append(i.getDepartureTime()).append(" - ").append(i.getArrivalTime()).append(" ");
                // Walking legs add lineName only when it is non-empty, while the ride branch below
                // checks only for null, so an empty name there still produces " från … mot ".
                if (i.lineName != null && !i.lineName.isEmpty()) {
                    s.append(FormatUtils.capitalize(i.lineName));
                }

                // Walking info
                s.append(" Gå från ").append(i.originName).append(" till ").append(i.destinationName).append(".");

                s.append(" Avstånd ").append(i.distance).append(" meter").append(" ca ").append(i.durationMinutes)
                        .append(" minuter.");

                sb.append(s).append("\n");
            }
            else {
                StringBuilder s = new StringBuilder();
                s.append(i.getDepartureTime()).append(" - ").append(i.getArrivalTime()).append(" ");
                if (i.lineName != null) {
                    s.append(FormatUtils.capitalize(i.lineName)).append(" från ").append(i.originName)
                            .append(" mot ");
                }
                else {
                    // Without a line name the sentence reads " vid origin tag direction".
                    s.append(" vid ").append(i.originName).append(" tag ");
                }
                s.append(i.direction).append(". Kliv av vid ").append(i.destinationName).append(".");

                sb.append(s).append("\n");
            }

            // Each leg ends with an extra newline, leaving a blank line between legs and after the
            // last.
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Minutes come from lineInfo as strict HH:mm, else from arrival minus departure time, else 0.
     * lineInfo "01:25" gives 85, so h is 1 and m is 25 and the hours string is used; "00:40" gives
     * the minutes-only string with 40.
     */
    public static String formatJourneyDuration(Context context, Journey journey) {
        int duration;
        try {
            duration = parseHhMm(journey.lineInfo);
        }
        catch (Exception e) {
            // Fallback to fromTime and toTime
            try {
                int fromTime = parseHhMm(journey.getDepartureTime());
                int toTime = parseHhMm(journey.getArrivalTime());
                duration = toTime - fromTime;
            }
            catch (Exception e1) {
                duration = 0;
            }
        }

        int h = duration / 60;
        int m = duration % 60;

        if (h > 0) {
            return context.getString(R.string.journey_planner_duration_format_hours, h, m);
        }
        else {
            return context.getString(R.string.journey_planner_duration_format_minutes, m);
        }
    }

    /**
     * @return the number of whole minutes until the journey departs, rounded up
     * (e.g. 59.3 minutes → 60), or {@link Long#MAX_VALUE} if the departure can't be determined.
     */
    public static long minutesUntilDeparture(Journey journey) {
        // The departure instant comes from combineDateAndTime; a null from it raises
        // NullPointerException, which lands in the catch. Rounding up means 30 seconds ahead gives
        // 1, 30 seconds past gives ceil(-0.5), which casts to 0, and 90 seconds past gives -1.
        try {
            long now = getStockholmNow().getTime().getTime();
            long then = combineDateAndTime(journey.getDepartureDate(), journey.getDepartureTime()).getTime();
            return (long) Math.ceil(((double) (then - now)) / 60000.0);
        }
        catch (Exception ex) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Returns a "time to departure" text for a journey departing within the next hour,
     * {@code ""} when it departs later, or {@code null} when it has already departed.
     */
    public static String formatDepartureText(Context context, Journey journey) {
        // 0 covers up to a minute after departure and shows the "now" text; 1 to 59 show the
        // count; above 59, including Long.MAX_VALUE when the departure could not be read, give "";
        // only negative values reach the null return.
        long minutesLeft = minutesUntilDeparture(journey);
        if (minutesLeft > 0 && minutesLeft <= 59) {
            return context.getString(R.string.general_text_time_to_departure, minutesLeft);
        }
        else if (minutesLeft == 0) {
            return context.getString(R.string.general_text_time_to_departure_now);
        }
        else  if (minutesLeft > 59) {
            return "";
        }

        return null;
    }

    /**
     * Type codes are the single bits 1, 4, 8, 16 and 32; any other value, including 2 or a mix of
     * bits, gets the bus icon.
     */
    public static Drawable getTransportIcon(Context context, int type) {
        int resource;

        switch (type) {
            case 1:  resource = R.drawable.ic_transport_walk_black; break;
            case 4:  resource = R.drawable.ic_transport_metro_black; break;
            case 8:  resource = R.drawable.ic_transport_train_black; break;
            case 16: resource = R.drawable.ic_transport_tram_black; break;
            case 32: resource = R.drawable.ic_transport_ferry_black; break;
            default: resource = R.drawable.ic_transport_bus_black; break;
        }

        return ContextCompat.getDrawable(context, resource);
    }

    /**
     * Strict form: exactly one colon, so "07:30:00" and "0730" throw NumberFormatException, while
     * "7:5" gives 425; formatJourneyDuration relies on the throw to reach its fallback.
     */
    public static int parseHhMm(String time) {
        String[] parts = time.split(":");
        if (parts.length != 2) {
            throw new NumberFormatException();
        }
        int h = Integer.parseInt(parts[0]);
        int m = Integer.parseInt(parts[1]);
        return h * 60 + m;
    }

    /**
     * Same result as getStockholmCalendar(false).
     */
    public static Calendar getStockholmNow() {
        return Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
    }

    /**
     * The FileProvider authority must match a provider the app declares and the file must lie
     * under one of its configured paths, or getUriForFile throws IllegalArgumentException. The
     * read grant lets the receiving app open the content URI; with no matching activity,
     * startActivity throws ActivityNotFoundException, which canOpenPdf can check for PDFs
     * beforehand.
     */
    public static void openFileWithViewer(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri attachmentUri = FileProvider.getUriForFile(context,
                "com.jaldarel.stockholmcommute.fileprovider", file);

        // The type comes from the provider for this URI; a null result leaves the intent with only
        // its data.
        String mimeType = context.getContentResolver().getType(attachmentUri);
        intent.setDataAndType(attachmentUri, mimeType);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startActivity(intent);
    }

    /**
     * True when at least one activity resolves an intent carrying only the PDF MIME type;
     * MATCH_DEFAULT_ONLY limits the search to activities in the DEFAULT category.
     */
    public static boolean canOpenPdf(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent();
        intent.setType("application/pdf");

        List<ResolveInfo> lst = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return lst.size() > 0;
    }

    public static boolean hasPdfViewer(Context context) {
        return canOpenPdf(context);
    }

    public static void openPdf(Context context, File file) {
        openFileWithViewer(context, file);
    }

    /**
     * baseUrl with path appended as encoded path segments; a leading "/" of path is dropped so
     * "https://sl.se" and "/api/x" give "https://sl.se/api/x".
     */
    public static Uri.Builder appendUriPath(String baseUrl, String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // appendEncodedPath inserts path as given, so reserved characters in it must already be
        // percent-encoded by the caller.
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(path);
    }

    public static Uri.Builder buildUri(String baseUrl, String path) {
        return appendUriPath(baseUrl, path);
    }

    public static void logError(String tag, String message, Exception exception) {
        String logTag = buildLogTag(tag);
        // Priority 6 is Log.ERROR; the check uses the prefixed tag, so that is the tag whose level
        // has to be enabled.
        if (Log.isLoggable(logTag, 6)) {
            Log.e(logTag, message, exception);
        }
    }

    public static void logDebugVarargs(String tag, String format, Object... args) {
        String logTag = buildLogTag(tag);
        // Priority 3 is Log.DEBUG; String.format runs only after the check passes, so disabled
        // logging skips the formatting work.
        if (Log.isLoggable(logTag, 3)) {
            Log.d(logTag, String.format(format, args));
        }
    }

    /**
     * Same as logDebugVarargs with one argument, which comes first in this signature.
     */
    public static void logDebugFormatted(Object arg, String tag, String format) {
        String logTag = buildLogTag(tag);
        if (Log.isLoggable(logTag, 3)) {
            Log.d(logTag, String.format(format, arg));
        }
    }

    /**
     * The "TRuntime." prefix uses 9 characters, leaving 14 for tag before API 26: a 15-character
     * tag makes 24 characters, cut to 23, losing its last letter.
     */
    public static String buildLogTag(String tag) {
        if (Build.VERSION.SDK_INT < 26) {
            // Older platforms limit log tags to 23 characters
            String logTag = "TRuntime.".concat(tag);
            if (logTag.length() <= 23) {
                return logTag;
            } else {
                return logTag.substring(0, 23);
            }
        } else {
            return "TRuntime.".concat(tag);
        }
    }

    /**
     * Counts significant bits of a positive value: 5 (binary 101) gives 3 and 1 gives 1; 0 and
     * negative values give 0 because the loop needs v > 0.
     */
    public static int bitLength(int v) {
        int bits = 0;
        while (v > 0) {
            v >>>= 1;
            bits++;
        }
        return bits;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Three gates in order: the uid must own the package, the package must be found with its
     * signatures, and hasGoogleSignature must pass with false, or with true on a build where
     * PlayServicesUtil.honorsDebugCertificates holds. Only then is verified set; every other path
     * returns false.
     */
    public static boolean isGooglePlayServicesUid(Context context, int uid) {
        boolean verified = false;
        if (!isPackageAllowed(uid, context, "com.google.android.gms")) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            if (Log.isLoggable("UidVerifier", 3)) {
                Log.d("UidVerifier", "Package manager can't find google play services package, defaulting to false");
            }
            return false;
        }
        SignatureVerifier verifier = SignatureVerifier.getInstance(context);
        // A null packageInfo skips the signature checks and returns false.
        if (packageInfo != null) {
            if (!SignatureVerifier.hasGoogleSignature(packageInfo, false)) {
                // Packages signed with test keys are only accepted on builds that honor them
                if (!SignatureVerifier.hasGoogleSignature(packageInfo, true)) {
                    return verified;
                }
                if (!PlayServicesUtil.honorsDebugCertificates((Context) verifier.context)) {
                    Log.w("GoogleSignatureVerifier", "Test-keys aren't accepted on this build.");
                    return verified;
                }
            }
            verified = true;
        }
        return verified;
    }

    /**
     * Walks the children of the current element until the END_TAG at the starting depth or the end
     * of the document. Each START_TAG builds a new interpolator that replaces the previous one, so
     * the last recognised element wins; an unknown name throws RuntimeException, and null returns
     * when no element is found.
     */
    public static Interpolator createInterpolatorFromXml(Context context, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        Interpolator interpolator = null;
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Text, comments and end tags of nested elements are passed over.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            AttributeSet attrs = Xml.asAttributeSet(parser);
            String name = parser.getName();

            if (name.equals("linearInterpolator")) {
                interpolator = new LinearInterpolator();
            } else if (name.equals("accelerateInterpolator")) {
                interpolator = new AccelerateInterpolator(context, attrs);
            } else if (name.equals("decelerateInterpolator")) {
                interpolator = new DecelerateInterpolator(context, attrs);
            } else if (name.equals("accelerateDecelerateInterpolator")) {
                interpolator = new AccelerateDecelerateInterpolator();
            } else if (name.equals("cycleInterpolator")) {
                interpolator = new CycleInterpolator(context, attrs);
            } else if (name.equals("anticipateInterpolator")) {
                interpolator = new AnticipateInterpolator(context, attrs);
            } else if (name.equals("overshootInterpolator")) {
                interpolator = new OvershootInterpolator(context, attrs);
            } else if (name.equals("anticipateOvershootInterpolator")) {
                interpolator = new AnticipateOvershootInterpolator(context, attrs);
            } else if (name.equals("bounceInterpolator")) {
                interpolator = new BounceInterpolator();
            } else if (name.equals("pathInterpolator")) {
                // Unlike the others, this constructor also receives the parser, not only the
                // attributes.
                interpolator = new PathInterpolatorCompat(context, attrs, parser);
            } else {
                throw new RuntimeException("Unknown interpolator name: " + parser.getName());
            }
        }
        return interpolator;
    }

    /**
     * From API 21 the platform loader is used; below it the three listed ids return compat objects
     * and other ids are parsed from their animation XML. XML and I/O errors become
     * Resources.NotFoundException with the id in hex, so id 255 shows as "#0xff", keeping the
     * original as cause. The parser is closed in finally whether parsing returns or throws.
     */
    public static Interpolator loadInterpolator(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return AnimationUtils.loadInterpolator(context, id);
        }

        XmlResourceParser parser = null;
        try {
            // Platform interpolators that are not available before Lollipop
            if (id == android.R.interpolator.fast_out_linear_in) {
                return new FastOutLinearInInterpolator();
            }
            if (id == android.R.interpolator.fast_out_slow_in) {
                return new FastOutSlowInInterpolator();
            }
            if (id == android.R.interpolator.linear_out_slow_in) {
                return new LinearOutSlowInInterpolator();
            }
            parser = context.getResources().getAnimation(id);
            return createInterpolatorFromXml(context, parser);
        } catch (XmlPullParserException e) {
            Resources.NotFoundException notFound = new Resources.NotFoundException(
                    "Can't load animation resource ID #0x" + Integer.toHexString(id));
            notFound.initCause(e);
            throw notFound;
        } catch (IOException e) {
            Resources.NotFoundException notFound = new Resources.NotFoundException(
                    "Can't load animation resource ID #0x" + Integer.toHexString(id));
            notFound.initCause(e);
            throw notFound;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Alternates characters starting with first, which must be as long as second or one longer:
     * "ace" and "bd" give "abcde", "ab" and "ab" give "aabb"; a shorter first, or one two
     * characters longer, throws IllegalArgumentException.
     */
    public static String interleave(String first, String second) {
        int difference = first.length() - second.length();
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder builder = new StringBuilder(first.length() + second.length());
        for (int index = 0; index < first.length(); index++) {
            builder.append(first.charAt(index));
            if (second.length() > index) {
                builder.append(second.charAt(index));
            }
        }
        return builder.toString();
    }

    // The same two helpers for the parsers' json.JsonReader (int token codes, unchecked).
    public static void skipJsonValue(json.JsonReader reader) {
        final int token = reader.peek();
        if (token != 5 && token != 3 && token != 4 && token != 1 && token != 2) {
            reader.skipValue();
        }
        while (reader.hasNext()) {
            reader.skipValue();
        }
        if (reader.peek() == 4) {
            reader.endObject();
        }
    }

    /**
     * The branch reads a string only when the token is 6; every other token is skipped and
     * defaultValue returned unchanged.
     */
    public static String readStringOrDefault(json.JsonReader reader, String defaultValue) {
        int token = reader.peek();
        if (token != 9 && token == 6) {
            defaultValue = reader.nextString();
        } else {
            reader.skipValue();
        }
        return defaultValue;
    }

    /**
     * With Gson codes 6 is STRING and 9 is NULL, so {"k": null} returns defaultValue, and so does
     * a number, since NUMBER (7) is skipped rather than read as text.
     */
    public static String readStringOrDefault(JsonReader reader, String defaultValue) throws IOException {
        int token = reader.peek().ordinal() + 1;
        if (token != 9 && token == 6) {
            defaultValue = reader.nextString();
        } else {
            reader.skipValue();
        }
        return defaultValue;
    }

    /**
     * Returns three entries in order: the header itself, the pre-skip and a fixed seek pre-roll,
     * both as 8-byte longs in native byte order. The header needs at least 12 bytes, otherwise
     * ArrayIndexOutOfBoundsException.
     */
    public static ArrayList buildOpusInitializationData(byte[] header) {
        // Little-endian 16-bit value at bytes 10 and 11: bytes 0x38 and 0x01 give 312 samples,
        // which below become 312 × 1000000000 / 48000 = 6500000 ns.
        long preSkipSamples = (header[11] & 0xff) << 8 | header[10] & 0xff;
        ArrayList initializationData = new ArrayList<>(3);
        initializationData.add(header);
        // Pre-skip and seek pre-roll in nanoseconds, at Opus' 48 kHz sample rate
        long preSkipNanos = preSkipSamples * 1000000000L / 48000L;
        initializationData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(preSkipNanos).array());
        // 80000000 ns is 80 ms.
        initializationData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array());
        return initializationData;
    }

    /**
     * Parses Vorbis comments, used in both Vorbis and Opus headers.
     *
     * @param comments Vorbis comments list.
     * @return the parsed metadata, or null if no comment could be parsed
     */
    public static zzcb parseVorbisComments(List comments) {
        ArrayList metadataEntries = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            String comment = (String) comments.get(i);
            int ignored = hy0.a;
            // Splits only at the first '=', so "ARTIST=A=B" gives key "ARTIST" and value "A=B"; a
            // comment with no '=' is logged and dropped.
            String[] keyAndValue = comment.split("=", 2);
            if (keyAndValue.length != 2) {
                oq0.f("VorbisUtil", "Failed to parse Vorbis comment: " + comment);
            } else {
                if (keyAndValue[0].equals("METADATA_BLOCK_PICTURE")) {
                    try {
                        // Base64 flag 0 is DEFAULT; a RuntimeException from decoding or from
                        // building the picture entry is logged and only that entry is dropped.
                        byte[] pictureData = Base64.decode(keyAndValue[1], 0);
                        metadataEntries.add(zzafg.a(new hu0(pictureData)));
                    } catch (RuntimeException e) {
                        oq0.g("VorbisUtil", "Failed to parse vorbis picture", e);
                    }
                } else {
                    metadataEntries.add(new zzagt(keyAndValue[0], keyAndValue[1]));
                }
            }
        }
        // Null rather than an empty container when nothing could be kept.
        if (metadataEntries.isEmpty()) {
            return null;
        }
        return new zzcb(metadataEntries);
    }

    /**
     * Two nulls are equal, a null and a non-null are not, and otherwise a.equals(b) decides.
     */
    public static boolean objectEquals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Each message's type and size are runs of values summed while the value read is 255, so 255
     * then 4 gives 259, and -1 marks a run cut short. Only type 4 messages of at least 8 bytes are
     * inspected, and only those with country code 181, provider 49 or 47 and user data type 3,
     * plus the identifier test for 49, go to consumeCcData.
     */
    public static void consumeSeiMessages(long timeUs, hu0 seiBuffer, y0_2[] cea608TrackOutputs) {
        while (seiBuffer.h() > 1) {
            int payloadType = 0;
            int payloadTypePart;
            do {
                if (seiBuffer.h() == 0) {
                    payloadType = -1;
                    break;
                }
                payloadTypePart = seiBuffer.o();
                payloadType += payloadTypePart;
            } while (payloadTypePart == 255);
            int payloadSize = 0;
            int payloadSizePart;
            do {
                if (seiBuffer.h() == 0) {
                    payloadSize = -1;
                    break;
                }
                payloadSizePart = seiBuffer.o();
                payloadSize += payloadSizePart;
            } while (payloadSizePart == 255);
            // Computed before any payload field is read, so the final e call moves to the same
            // place however many fields the branch consumed.
            int nextPayloadPosition = seiBuffer.b + payloadSize;
            if (payloadSize == -1 || payloadSize > seiBuffer.h()) {
                // This is invalid. Assume total malformation and skip the rest of the unit.
                oq0.f("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadPosition = seiBuffer.c;
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = seiBuffer.o();
                int providerCode = seiBuffer.s();
                int userIdentifier = 0;
                if (providerCode == 49) {
                    userIdentifier = seiBuffer.j();
                }
                int userDataTypeCode = seiBuffer.o();
                if (providerCode == 47) {
                    seiBuffer.f(1); // user_data_type_reserved_8bits.
                }

                boolean messageIsSupportedCeaCaption =
                        countryCode == 181
                                && (providerCode == 49 || providerCode == 47)
                                && userDataTypeCode == 3;
                if (providerCode == 49) {
                    messageIsSupportedCeaCaption &= userIdentifier == 0x47413934; // "GA94".
                }
                if (messageIsSupportedCeaCaption) {
                    consumeCcData(timeUs, seiBuffer, cea608TrackOutputs);
                }
            }
            seiBuffer.e(nextPayloadPosition);
        }
    }

    /**
     * Returns without writing when bit 0x40 of the first value is clear. The count sits in the low
     * 5 bits and each packet takes three bytes, so 0x43 gives 3 packets and a sampleLength of 9.
     */
    public static void consumeCcData(long timeUs, hu0 ccBuffer, y0_2[] cea608TrackOutputs) {
        int firstByte = ccBuffer.o();
        if ((firstByte & 0x40) == 0) {
            // Skip data whose process_cc_data_flag is not set.
            return;
        }
        // cc_count (5 bits); each cc_data packet is three bytes.
        int ccCount = firstByte & 0x1F;
        int sampleLength = ccCount * 3;
        ccBuffer.f(1); // One marker byte.
        int ccBufferPosition = ccBuffer.b;
        // Each output is reset to the same start before its e call, so every track receives
        // identical bytes.
        for (y0_2 output : cea608TrackOutputs) {
            ccBuffer.e(ccBufferPosition);
            output.e(sampleLength, ccBuffer);
            // The c call is made only when timeUs differs from Long.MIN_VALUE + 1.
            if (timeUs != -9223372036854775807L) {
                output.c(timeUs, 1, sampleLength, /* offset= */ 0, null);
            }
        }
    }

    /**
     * Reads a Vorbis comment header.
     *
     * @param buf            A buffer with the header data
     * @param isFirstPacket  Whether the header packet type and "vorbis" marker must be checked first
     * @param isLastPacket   Whether a framing bit must follow the comments
     * @return The contents of the Vorbis comments header
     * @throws kv If the header is malformed.
     */
    public static q10 parseVorbisCommentHeader(hu0 buf, boolean isFirstPacket,
                                               boolean isLastPacket) throws kv {
        if (isFirstPacket) {
            checkVorbisHeader(3, buf, false);
        }

        // read vendor string followed by list of comments
        String vendor = buf.B((int) buf.u(), cz0.c);
        long commentsLength = buf.u();
        String[] comments = new String[(int) commentsLength];
        for (int i = 0; i < commentsLength; i++) {
            comments[i] = buf.B((int) buf.u(), cz0.c);
        }

        // framing bit is required on the last packet
        if (isLastPacket && (buf.o() & 0x01) == 0) {
            throw kv.a("framing bit expected to be set", null);
        }

        return new q10(vendor, comments);
    }

    /**
     * Returns true only if every field of the candidate FLAC frame header agrees with
     * streamMetadata and the stored CRC-8 matches; every mismatch returns false rather than
     * throwing. sampleNumberHolder.a is written as soon as the coded number is read, even when a
     * later check fails.
     */
    public static boolean checkFrameHeader(hu0 data, m0_2 streamMetadata, int frameStartMarker,
                                           k0_2 sampleNumberHolder) {
        int position = data.b;
        long frameHeader = data.w();
        // The bits above the low 16 must equal frameStartMarker exactly; the lowest of them then
        // chooses the blocking strategy.
        long syncCode = frameHeader >>> 16;
        if (syncCode != frameStartMarker) {
            return false;
        }
        int blockingStrategy = (syncCode & 1L) == 1L ? 1 : 0;
        // Fields are shifted here and masked where used: block size bits 12 to 15, sample rate 8
        // to 11, channel assignment 4 to 7, sample size 1 to 3, reserved bit 0.
        long blockSizeBits = frameHeader >> 12;
        long sampleRateBits = frameHeader >> 8;
        long sampleSizeBits = frameHeader >> 1;
        long reservedBit = frameHeader & 1L;
        int channelAssignment = (int) (frameHeader >> 4 & 0xfL);
        // Channel codes 0 to 7 must equal streamMetadata.g minus one, codes 8 to 10 are accepted
        // only when g is 2, and 11 to 15 fail.
        if (channelAssignment <= 7 ? channelAssignment == streamMetadata.g - 1
                : channelAssignment <= 10 && streamMetadata.g == 2) {
            int sampleSizeCode = (int) (sampleSizeBits & 7L);
            // Sample size code 0 is accepted as is; any other code must equal streamMetadata.i,
            // and the reserved bit must be clear.
            if ((sampleSizeCode == 0 || sampleSizeCode == streamMetadata.i) && reservedBit != 1L) {
                long utf8Value;
                try {
                    utf8Value = data.y();
                } catch (NumberFormatException e) {
                    return false;
                }
                // Strategy 0 multiplies the coded value by streamMetadata.b; strategy 1 keeps it
                // as read.
                sampleNumberHolder.a = blockingStrategy == 0 ? utf8Value * streamMetadata.b : utf8Value;
                int blockSize = getBlockSize((int) (blockSizeBits & 0xfL), data);
                if (blockSize != -1 && blockSize <= streamMetadata.b) {
                    int sampleRateCode = (int) (sampleRateBits & 0xfL);
                    // Code 0 accepts any rate; 1 to 11 must equal streamMetadata.f; 12 compares
                    // o() × 1000 with e; 13 compares s() directly and 14 compares s() × 10, so
                    // 4410 matches 44100; 15 fails.
                    if (sampleRateCode != 0) {
                        if (sampleRateCode <= 11) {
                            if (sampleRateCode != streamMetadata.f) {
                                return false;
                            }
                        } else {
                            int sampleRate = streamMetadata.e;
                            if (sampleRateCode == 12) {
                                if (data.o() * 1000 != sampleRate) {
                                    return false;
                                }
                            } else {
                                if (sampleRateCode > 14) {
                                    return false;
                                }
                                int rateValue = data.s();
                                if ((sampleRateCode == 14 ? rateValue * 10 : rateValue) != sampleRate) {
                                    return false;
                                }
                            }
                        }
                    }
                    // CRC-8 over the header bytes, excluding the CRC byte itself
                    int crc = data.o();
                    int endPosition = data.b;
                    byte[] bytes = data.a;
                    int crcEnd = endPosition - 1;
                    int ignored = hy0.a;
                    int computedCrc = 0;
                    // position still holds the header start taken before w(), so the CRC covers
                    // every byte from there up to, but not including, the CRC byte.
                    for (; position < crcEnd; position++) {
                        int tableIndex = computedCrc ^ bytes[position] & 0xff;
                        computedCrc = hy0.l[tableIndex];
                    }
                    if (crc == computedCrc) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs at least 7 bytes: the type value and the six letters. quiet chooses between returning
     * false and throwing kv at the first failed check; the || chain stops reading at the first
     * letter that does not match.
     */
    public static boolean checkVorbisHeader(int headerType, hu0 headerData,
                                            boolean quiet) throws kv {
        if (headerData.h() < 7) {
            if (quiet) {
                return false;
            } else {
                throw kv.a("too short header: " + headerData.h(), null);
            }
        }
        if (headerData.o() != headerType) {
            if (quiet) {
                return false;
            } else {
                throw kv.a("expected header type " + Integer.toHexString(headerType), null);
            }
        }
        if (headerData.o() != 'v'
                || headerData.o() != 'o'
                || headerData.o() != 'r'
                || headerData.o() != 'b'
                || headerData.o() != 'i'
                || headerData.o() != 's') {
            if (quiet) {
                return false;
            } else {
                throw kv.a("expected characters 'vorbis'", null);
            }
        }
        return true;
    }
}
