/*
 * Rebuilds Parcelable objects from a Parcel and allocates typed arrays for them, with the type
 * chosen by the integer kind fixed when the creator is made. Kinds 0 to 14 hand the parcel to an
 * app result class's own Parcel constructor. Kinds 15 to 28 and every other value walk the parcel
 * field by field through the DeviationPrefs helpers: an object header yields the end position,
 * each field header's low 16 bits choose the field, unknown ids are skipped, and the end is
 * checked before the object is built. Four branches then rewind to the object's start and let the
 * type's own CREATOR read it again. createFromParcel and newArray map each kind to the same type,
 * and writeRequest covers the writing side for GetServiceRequest.
 */
package app.deviation;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;
import com.jaldarel.stockholmcommute.service.gender.GenderResult;
import com.jaldarel.stockholmcommute.service.intermediatestop.IntermediateStopsResult;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;
import com.jaldarel.stockholmcommute.service.preferableapi.PreferableApiResult;
import com.jaldarel.stockholmcommute.service.route.RouteResult;
import com.jaldarel.stockholmcommute.service.sllinemaps.SlLineMapsResult;
import com.jaldarel.stockholmcommute.service.streetview.StreetViewResult;
import com.jaldarel.stockholmcommute.service.suggestion.SuggestionResult;
import com.jaldarel.stockholmcommute.service.transfer.TransferResult;
import com.jaldarel.stockholmcommute.service.translate.TranslateResult;
import com.jaldarel.stockholmcommute.service.version.VersionResult;
import com.google.android.gms.appset.zza;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.cloudmessaging.zze;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.zzj;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

import java.util.ArrayList;

/**
 * One creator class serves many Parcelable types: each instance is bound to a single kind, and
 * both overridden methods switch on that kind to pick the type. A type's CREATOR field would hold
 * an instance made with its own kind number. Keeping the two switches in step is what keeps an
 * array from newArray compatible with the objects createFromParcel returns for the same instance.
 */
public final class ResultParcelCreator implements Parcelable.Creator {

    // Selects which Parcelable type this creator builds.
    public final int kind;

    /**
     * The kind is stored without any range check. A value outside 0 to 28, including a negative
     * one, is not rejected and silently selects the GetServiceRequest branch in both methods.
     */
    public ResultParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * Reads one object starting at the parcel's current position and leaves the position after it.
     * Each branch either delegates to a constructor or CREATOR, or runs a loop that reads a field
     * header, dispatches on its id, and reads the value with a helper that is given that header.
     * Fields missing from the parcel keep the defaults declared before the loop, so a field
     * written out of order or left out is tolerated.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // This int is shared by the kind 20, 22, 24 and 27 branches, which each read their field
        // into it. A call runs only one branch, so it always starts at 0, and that 0 is the value
        // those branches pass on when the field is absent.
        int i = 0;
        switch (kind) {
            // Kinds 0 to 14 rely entirely on each class's Parcel constructor to read the same
            // layout its writeToParcel produced. Nothing is checked here.
            case 0:
                return new DeviationResult(parcel);
            case 1:
                return new FileDownloadResult(parcel);
            case 2:
                return new GenderResult(parcel);
            case 3:
                return new IntermediateStopsResult(parcel);
            case 4:
                return new JourneyPlannerQueryBuilder(parcel);
            case 5:
                return new JourneyPlannerResult(parcel);
            case 6:
                return new NearbyResult(parcel);
            case 7:
                return new PreferableApiResult(parcel);
            case 8:
                return new RouteResult(parcel);
            case 9:
                return new SlLineMapsResult(parcel);
            case 10:
                return new StreetViewResult(parcel);
            case 11:
                return new SuggestionResult(parcel);
            case 12:
                return new TransferResult(parcel);
            case 13:
                return new TranslateResult(parcel);
            case 14:
                return new VersionResult(parcel);
            case 15:
                // This call consumes the object's own header from the parcel. Its return value is
                // the position where the object ends, and every loop below uses that position as
                // its bound.
                int appSetEnd = DeviationPrefs.validateObjectHeader(parcel);
                String appSetField1 = null;
                String appSetField2 = null;
                // The loop reads field headers until the position reaches the end. Each helper is
                // passed the header so it can read exactly that field's payload and advance the
                // position past it.
                while (parcel.dataPosition() < appSetEnd) {
                    int appSetHeader = parcel.readInt();
                    // The low 16 bits of a field header hold the field id.
                    char appSetFieldId = (char) appSetHeader;
                    if (appSetFieldId != 1) {
                        if (appSetFieldId != 2) {
                            // An id not handled here is skipped using its header, so an extra
                            // field in the parcel does not stop the parse or shift the fields
                            // after it.
                            DeviationPrefs.skipUnknownField(parcel, appSetHeader);
                        } else {
                            appSetField2 = DeviationPrefs.createString(parcel, appSetHeader);
                        }
                    } else {
                        appSetField1 = DeviationPrefs.createString(parcel, appSetHeader);
                    }
                }
                // This check runs after the loop and compares the final position with the end
                // returned earlier. It exists to catch a field whose payload runs past the
                // object's declared end.
                DeviationPrefs.ensureAtEnd(parcel, appSetEnd);
                // Field 1 and field 2 are passed in that order. Either one is null if it never
                // appeared.
                return new zza(appSetField1, appSetField2);
            case 16:
                int appSetInfoEnd = DeviationPrefs.validateObjectHeader(parcel);
                String appSetInfoField1 = null;
                // If field 2 is absent this int stays 0.
                int appSetInfoField2 = 0;
                while (parcel.dataPosition() < appSetInfoEnd) {
                    int appSetInfoHeader = parcel.readInt();
                    char appSetInfoFieldId = (char) appSetInfoHeader;
                    if (appSetInfoFieldId != 1) {
                        if (appSetInfoFieldId != 2) {
                            DeviationPrefs.skipUnknownField(parcel, appSetInfoHeader);
                        } else {
                            appSetInfoField2 = DeviationPrefs.readInt(parcel, appSetInfoHeader);
                        }
                    } else {
                        appSetInfoField1 = DeviationPrefs.createString(parcel, appSetInfoHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, appSetInfoEnd);
                return new zzc(appSetInfoField1, appSetInfoField2);
            case 17:
                // The start is saved before validateObjectHeader consumes the header, because the
                // rewind below has to land on the header itself. Without it the CREATOR would
                // start reading at the first field instead.
                int signInStart = parcel.dataPosition();
                int signInEnd = DeviationPrefs.validateObjectHeader(parcel);
                // These defaults are only used for the first pass, which reads through all twelve
                // field ids.
                long signInField8 = 0;
                String signInField2 = null;
                String signInField3 = null;
                String signInField4 = null;
                String signInField5 = null;
                Uri uri = null;
                String signInField7 = null;
                String signInField9 = null;
                ArrayList signInScopes = null;
                String signInField11 = null;
                String signInField12 = null;
                int signInField1 = 0;
                while (parcel.dataPosition() < signInEnd) {
                    int signInHeader = parcel.readInt();
                    // Casting the header to char keeps its low 16 bits as the field id. For
                    // example, a header of 0x00080006 gives id 6, which is the Uri field.
                    switch ((char) signInHeader) {
                        case 1:
                            signInField1 = DeviationPrefs.readInt(parcel, signInHeader);
                            continue;
                        case 2:
                            signInField2 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        case 3:
                            signInField3 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        case 4:
                            signInField4 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        case 5:
                            signInField5 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        case 6:
                            // The Uri is read through Uri.CREATOR inside the field's bounds.
                            uri = (Uri) DeviationPrefs.createParcelable(parcel, signInHeader, Uri.CREATOR);
                            continue;
                        case 7:
                            signInField7 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        case 8:
                            signInField8 = DeviationPrefs.readLong(parcel, signInHeader);
                            continue;
                        case 9:
                            signInField9 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        case 10:
                            // The scopes arrive as a typed list built with Scope.CREATOR. That
                            // list is the same Scope kind this class also handles as kind 20.
                            signInScopes = DeviationPrefs.createTypedList(parcel, signInHeader, Scope.CREATOR);
                            continue;
                        case 11:
                            signInField11 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        case 12:
                            signInField12 = DeviationPrefs.createString(parcel, signInHeader);
                            continue;
                        default:
                            DeviationPrefs.skipUnknownField(parcel, signInHeader);
                            continue;
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, signInEnd);
                // The constructor is not public, so the type's own creator reads the object again
                // from its start.
                parcel.setDataPosition(signInStart);
                // By this point the position sits at the start of the object again, so the whole
                // object is consumed a second time. Afterwards the position is left wherever that
                // CREATOR stops.
                return GoogleSignInAccount.CREATOR.createFromParcel(parcel);
            case 18:
                int cloudEnd = DeviationPrefs.validateObjectHeader(parcel);
                Intent intent = null;
                while (parcel.dataPosition() < cloudEnd) {
                    int cloudHeader = parcel.readInt();
                    // Only field 1, the Intent, is read. Every other id is skipped.
                    if ((char) cloudHeader != 1) {
                        DeviationPrefs.skipUnknownField(parcel, cloudHeader);
                    } else {
                        intent = (Intent) DeviationPrefs.createParcelable(parcel, cloudHeader, Intent.CREATOR);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, cloudEnd);
                // If no field 1 was present, the CloudMessage is built with a null Intent.
                return new CloudMessage(intent);
            case 19:
                // This branch has no object header and no field loop. The object is made from
                // exactly one strong binder read at the current position.
                return new zze(parcel.readStrongBinder());
            case 20:
                int scopeEnd = DeviationPrefs.validateObjectHeader(parcel);
                String scopeField2 = null;
                while (parcel.dataPosition() < scopeEnd) {
                    int scopeHeader = parcel.readInt();
                    char scopeFieldId = (char) scopeHeader;
                    if (scopeFieldId != 1) {
                        if (scopeFieldId != 2) {
                            DeviationPrefs.skipUnknownField(parcel, scopeHeader);
                        } else {
                            scopeField2 = DeviationPrefs.createString(parcel, scopeHeader);
                        }
                    } else {
                        // The value of field 1 lands in the shared int and is not passed on. The
                        // existing note above the constructor explains why.
                        i = DeviationPrefs.readInt(parcel, scopeHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, scopeEnd);
                // The public constructor takes field 2, the string; field 1, the version, is 1.
                return new Scope(scopeField2);
            case 21:
                int statusStart = parcel.dataPosition();
                int statusEnd = DeviationPrefs.validateObjectHeader(parcel);
                String statusField2 = null;
                PendingIntent pendingIntent = null;
                ConnectionResult connectionResult = null;
                int statusField1 = 0;
                int statusField1000 = 0;
                while (parcel.dataPosition() < statusEnd) {
                    int statusHeader = parcel.readInt();
                    char statusFieldId = (char) statusHeader;
                    if (statusFieldId != 1) {
                        if (statusFieldId != 2) {
                            if (statusFieldId != 3) {
                                if (statusFieldId != 4) {
                                    // Field ids go up to 0xFFFF, so id 1000 fits in the low 16
                                    // bits like any other id.
                                    if (statusFieldId != 1000) {
                                        DeviationPrefs.skipUnknownField(parcel, statusHeader);
                                    } else {
                                        // Field 1000 is read like the others. The object itself
                                        // still comes from Status.CREATOR after the rewind.
                                        statusField1000 = DeviationPrefs.readInt(parcel, statusHeader);
                                    }
                                } else {
                                    connectionResult = (ConnectionResult) DeviationPrefs.createParcelable(parcel, statusHeader, ConnectionResult.CREATOR);
                                }
                            } else {
                                pendingIntent = (PendingIntent) DeviationPrefs.createParcelable(parcel, statusHeader, PendingIntent.CREATOR);
                            }
                        } else {
                            statusField2 = DeviationPrefs.createString(parcel, statusHeader);
                        }
                    } else {
                        statusField1 = DeviationPrefs.readInt(parcel, statusHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, statusEnd);
                // The constructor for all five fields is not public, so the type's own creator
                // reads the object again from its start.
                parcel.setDataPosition(statusStart);
                // Status.CREATOR reads the five fields again from the saved start, which overrides
                // the locals filled in by the first pass.
                return Status.CREATOR.createFromParcel(parcel);
            case 22:
                int telemetryEnd = DeviationPrefs.validateObjectHeader(parcel);
                ArrayList methodInvocations = null;
                while (parcel.dataPosition() < telemetryEnd) {
                    int telemetryHeader = parcel.readInt();
                    char telemetryFieldId = (char) telemetryHeader;
                    if (telemetryFieldId != 1) {
                        if (telemetryFieldId != 2) {
                            DeviationPrefs.skipUnknownField(parcel, telemetryHeader);
                        } else {
                            // Field 2 is a typed list built with MethodInvocation.CREATOR. That is
                            // the same MethodInvocation kind this class handles as kind 23.
                            methodInvocations = DeviationPrefs.createTypedList(parcel, telemetryHeader, MethodInvocation.CREATOR);
                        }
                    } else {
                        i = DeviationPrefs.readInt(parcel, telemetryHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, telemetryEnd);
                // The shared int carries field 1 here. It is 0 if field 1 was absent, and the list
                // is null if field 2 was absent.
                return new TelemetryData(i, methodInvocations);
            case 23:
                int invocationEnd = DeviationPrefs.validateObjectHeader(parcel);
                long invocationField4 = 0;
                long invocationField5 = 0;
                String invocationField6 = null;
                String invocationField7 = null;
                int invocationField1 = 0;
                int invocationField2 = 0;
                int invocationField3 = 0;
                int invocationField8 = 0;
                // Unlike every other field in this branch, field 9 defaults to -1 rather than 0. A
                // parcel without field 9 therefore yields -1 in the last constructor argument.
                int invocationField9 = -1;
                while (parcel.dataPosition() < invocationEnd) {
                    int invocationHeader = parcel.readInt();
                    switch ((char) invocationHeader) {
                        case 1:
                            invocationField1 = DeviationPrefs.readInt(parcel, invocationHeader);
                            continue;
                        case 2:
                            invocationField2 = DeviationPrefs.readInt(parcel, invocationHeader);
                            continue;
                        case 3:
                            invocationField3 = DeviationPrefs.readInt(parcel, invocationHeader);
                            continue;
                        case 4:
                            invocationField4 = DeviationPrefs.readLong(parcel, invocationHeader);
                            continue;
                        case 5:
                            invocationField5 = DeviationPrefs.readLong(parcel, invocationHeader);
                            continue;
                        case 6:
                            invocationField6 = DeviationPrefs.createString(parcel, invocationHeader);
                            continue;
                        case 7:
                            invocationField7 = DeviationPrefs.createString(parcel, invocationHeader);
                            continue;
                        case 8:
                            invocationField8 = DeviationPrefs.readInt(parcel, invocationHeader);
                            continue;
                        case 9:
                            invocationField9 = DeviationPrefs.readInt(parcel, invocationHeader);
                            continue;
                        default:
                            DeviationPrefs.skipUnknownField(parcel, invocationHeader);
                            continue;
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, invocationEnd);
                // The nine values are passed in field-id order 1 through 9.
                return new MethodInvocation(invocationField1, invocationField2, invocationField3, invocationField4, invocationField5, invocationField6, invocationField7, invocationField8, invocationField9);
            case 24:
                int accountRequestEnd = DeviationPrefs.validateObjectHeader(parcel);
                Account accountRequestField2 = null;
                GoogleSignInAccount googleSignInAccount = null;
                int accountRequestField3 = 0;
                while (parcel.dataPosition() < accountRequestEnd) {
                    int accountRequestHeader = parcel.readInt();
                    char accountRequestFieldId = (char) accountRequestHeader;
                    if (accountRequestFieldId != 1) {
                        if (accountRequestFieldId != 2) {
                            if (accountRequestFieldId != 3) {
                                if (accountRequestFieldId != 4) {
                                    DeviationPrefs.skipUnknownField(parcel, accountRequestHeader);
                                } else {
                                    // Field 4 is a nested GoogleSignInAccount read through that
                                    // type's CREATOR, the same one kind 17 rewinds to.
                                    googleSignInAccount = (GoogleSignInAccount) DeviationPrefs.createParcelable(parcel, accountRequestHeader, GoogleSignInAccount.CREATOR);
                                }
                            } else {
                                accountRequestField3 = DeviationPrefs.readInt(parcel, accountRequestHeader);
                            }
                        } else {
                            // Field 2 is read through Account.CREATOR inside the field's bounds.
                            accountRequestField2 = (Account) DeviationPrefs.createParcelable(parcel, accountRequestHeader, Account.CREATOR);
                        }
                    } else {
                        i = DeviationPrefs.readInt(parcel, accountRequestHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, accountRequestEnd);
                // Arguments follow field order: the shared int holds field 1, then fields 2, 3 and
                // 4. Any absent field is 0 or null.
                return new zat(i, accountRequestField2, accountRequestField3, googleSignInAccount);
            case 25:
                int binderResultEnd = DeviationPrefs.validateObjectHeader(parcel);
                IBinder iBinder = null;
                ConnectionResult binderConnectionResult = null;
                int binderResultField1 = 0;
                boolean binderResultField4 = false;
                boolean binderResultField5 = false;
                while (parcel.dataPosition() < binderResultEnd) {
                    int binderResultHeader = parcel.readInt();
                    char binderResultFieldId = (char) binderResultHeader;
                    if (binderResultFieldId != 1) {
                        if (binderResultFieldId != 2) {
                            if (binderResultFieldId != 3) {
                                if (binderResultFieldId != 4) {
                                    if (binderResultFieldId != 5) {
                                        DeviationPrefs.skipUnknownField(parcel, binderResultHeader);
                                    } else {
                                        binderResultField5 = DeviationPrefs.readBoolean(parcel, binderResultHeader);
                                    }
                                } else {
                                    binderResultField4 = DeviationPrefs.readBoolean(parcel, binderResultHeader);
                                }
                            } else {
                                binderConnectionResult = (ConnectionResult) DeviationPrefs.createParcelable(parcel, binderResultHeader, ConnectionResult.CREATOR);
                            }
                        } else {
                            // Field 2 is read as a binder from inside the field's bounds.
                            iBinder = DeviationPrefs.readIBinder(parcel, binderResultHeader);
                        }
                    } else {
                        binderResultField1 = DeviationPrefs.readInt(parcel, binderResultHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, binderResultEnd);
                // The boolean fields 4 and 5 stay false when they are absent.
                return new zav(binderResultField1, iBinder, binderConnectionResult, binderResultField4, binderResultField5);
            case 26:
                int rootConfigEnd = DeviationPrefs.validateObjectHeader(parcel);
                int rootConfigField1 = 0;
                boolean rootConfigField2 = false;
                boolean rootConfigField3 = false;
                int rootConfigField4 = 0;
                int rootConfigField5 = 0;
                while (parcel.dataPosition() < rootConfigEnd) {
                    int rootConfigHeader = parcel.readInt();
                    char rootConfigFieldId = (char) rootConfigHeader;
                    if (rootConfigFieldId != 1) {
                        if (rootConfigFieldId != 2) {
                            if (rootConfigFieldId != 3) {
                                if (rootConfigFieldId != 4) {
                                    if (rootConfigFieldId != 5) {
                                        DeviationPrefs.skipUnknownField(parcel, rootConfigHeader);
                                    } else {
                                        rootConfigField5 = DeviationPrefs.readInt(parcel, rootConfigHeader);
                                    }
                                } else {
                                    rootConfigField4 = DeviationPrefs.readInt(parcel, rootConfigHeader);
                                }
                            } else {
                                rootConfigField3 = DeviationPrefs.readBoolean(parcel, rootConfigHeader);
                            }
                        } else {
                            rootConfigField2 = DeviationPrefs.readBoolean(parcel, rootConfigHeader);
                        }
                    } else {
                        rootConfigField1 = DeviationPrefs.readInt(parcel, rootConfigHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, rootConfigEnd);
                // All five fields are passed in field-id order. Ints default to 0 and booleans to
                // false.
                return new RootTelemetryConfiguration(rootConfigField1, rootConfigField2, rootConfigField3, rootConfigField4, rootConfigField5);
            case 27:
                // As in kind 17, the start is saved before the header is consumed, so the rewind
                // below can return to it.
                int featuresStart = parcel.dataPosition();
                int featuresEnd = DeviationPrefs.validateObjectHeader(parcel);
                Bundle bundle = null;
                Feature[] features = null;
                ConnectionTelemetryConfiguration connectionTelemetryConfiguration = null;
                while (parcel.dataPosition() < featuresEnd) {
                    int featuresHeader = parcel.readInt();
                    char featuresFieldId = (char) featuresHeader;
                    if (featuresFieldId != 1) {
                        if (featuresFieldId != 2) {
                            if (featuresFieldId != 3) {
                                if (featuresFieldId != 4) {
                                    DeviationPrefs.skipUnknownField(parcel, featuresHeader);
                                } else {
                                    // Field 4 is a nested ConnectionTelemetryConfiguration, the
                                    // type this class builds as kind 28.
                                    connectionTelemetryConfiguration = (ConnectionTelemetryConfiguration) DeviationPrefs.createParcelable(parcel, featuresHeader, ConnectionTelemetryConfiguration.CREATOR);
                                }
                            } else {
                                // Field 3 goes into the shared int, which is used only during this
                                // first pass.
                                i = DeviationPrefs.readInt(parcel, featuresHeader);
                            }
                        } else {
                            features = (Feature[]) DeviationPrefs.createTypedArray(parcel, featuresHeader, Feature.CREATOR);
                        }
                    } else {
                        bundle = DeviationPrefs.createBundle(parcel, featuresHeader);
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, featuresEnd);
                // The constructor is not public, so the type's own creator reads the object again
                // from its start.
                parcel.setDataPosition(featuresStart);
                // zzj.CREATOR reads the four fields again from the saved start, so the locals
                // above do not reach the returned object.
                return zzj.CREATOR.createFromParcel(parcel);
            case 28:
                int connConfigEnd = DeviationPrefs.validateObjectHeader(parcel);
                RootTelemetryConfiguration rootTelemetryConfiguration = null;
                boolean connConfigField2 = false;
                boolean connConfigField3 = false;
                int[] connConfigField4 = null;
                int connConfigField5 = 0;
                int[] connConfigField6 = null;
                while (parcel.dataPosition() < connConfigEnd) {
                    int connConfigHeader = parcel.readInt();
                    switch ((char) connConfigHeader) {
                        case 1:
                            // Field 1 nests a RootTelemetryConfiguration, the kind 26 type, read
                            // through its CREATOR.
                            rootTelemetryConfiguration = (RootTelemetryConfiguration) DeviationPrefs.createParcelable(parcel, connConfigHeader, RootTelemetryConfiguration.CREATOR);
                            continue;
                        case 2:
                            connConfigField2 = DeviationPrefs.readBoolean(parcel, connConfigHeader);
                            continue;
                        case 3:
                            connConfigField3 = DeviationPrefs.readBoolean(parcel, connConfigHeader);
                            continue;
                        case 4:
                            // readSize returns the payload length that follows the field header.
                            // The position right after that call is the start of the payload.
                            int field4Size = DeviationPrefs.readSize(parcel, connConfigHeader);
                            int field4Start = parcel.dataPosition();
                            // A payload length of 0 is taken to mean the array is absent, so the
                            // field becomes null and the position is left where it is.
                            if (field4Size == 0) {
                                connConfigField4 = null;
                            } else {
                                // createIntArray reads a length followed by the ints. Its result
                                // is kept, but the position it leaves behind is not relied upon.
                                connConfigField4 = parcel.createIntArray();
                                // Jumping to start plus size moves the position to the exact end
                                // of the field, whatever createIntArray consumed. For example, if
                                // the payload starts at 40 and is 16 bytes long, reading resumes
                                // at 56.
                                parcel.setDataPosition(field4Start + field4Size);
                            }
                            continue;
                        case 5:
                            connConfigField5 = DeviationPrefs.readInt(parcel, connConfigHeader);
                            continue;
                        case 6:
                            // Field 6 is read in the same way as field 4: size 0 gives null, and
                            // otherwise the position jumps to the field's end.
                            int field6Size = DeviationPrefs.readSize(parcel, connConfigHeader);
                            int field6Start = parcel.dataPosition();
                            if (field6Size == 0) {
                                connConfigField6 = null;
                            } else {
                                connConfigField6 = parcel.createIntArray();
                                parcel.setDataPosition(field6Start + field6Size);
                            }
                            continue;
                        default:
                            DeviationPrefs.skipUnknownField(parcel, connConfigHeader);
                            continue;
                    }
                }
                DeviationPrefs.ensureAtEnd(parcel, connConfigEnd);
                // The two int arrays are passed as they were read, including null when their size
                // was 0 or the field was absent.
                return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, connConfigField2, connConfigField3, connConfigField4, connConfigField5, connConfigField6);
            default:
                // This branch serves every kind not in 0 to 28. The start is saved before the
                // header is read, so the rewind below returns to the header.
                int requestStart = parcel.dataPosition();
                int requestEnd = DeviationPrefs.validateObjectHeader(parcel);
                int requestField1 = 0;
                int requestField2 = 0;
                int requestField3 = 0;
                String requestField4 = null;
                IBinder requestBinder = null;
                // Fields that are absent keep these defaults. The scopes and both feature arrays
                // start as empty arrays, as in GetServiceRequest, and the bundle starts as a new
                // empty Bundle rather than null.
                Scope[] requestScopes = new Scope[0];
                Bundle requestBundle = new Bundle();
                Feature[] requestField10 = new Feature[0];
                // Both feature defaults start as the same zero-length array. A later read
                // reassigns only the one variable it targets, so filling field 10 does not change
                // field 11.
                Feature[] requestField11 = requestField10;
                Account account = null;
                boolean requestField12 = false;
                int requestField13 = 0;
                boolean requestField14 = false;
                String requestField15 = null;
                while (parcel.dataPosition() < requestEnd) {
                    int requestHeader = parcel.readInt();
                    switch ((char) requestHeader) {
                        case 1:
                            requestField1 = DeviationPrefs.readInt(parcel, requestHeader);
                            continue;
                        case 2:
                            requestField2 = DeviationPrefs.readInt(parcel, requestHeader);
                            continue;
                        case 3:
                            requestField3 = DeviationPrefs.readInt(parcel, requestHeader);
                            continue;
                        case 4:
                            requestField4 = DeviationPrefs.createString(parcel, requestHeader);
                            continue;
                        case 5:
                            requestBinder = DeviationPrefs.readIBinder(parcel, requestHeader);
                            continue;
                        case 6:
                            requestScopes = (Scope[]) DeviationPrefs.createTypedArray(parcel, requestHeader, Scope.CREATOR);
                            continue;
                        case 7:
                            requestBundle = DeviationPrefs.createBundle(parcel, requestHeader);
                            continue;
                        // The char literal is id 8, the Account field.
                        case '\b':
                            account = (Account) DeviationPrefs.createParcelable(parcel, requestHeader, Account.CREATOR);
                            continue;
                        // Id 9 is not read. It is skipped exactly like an unknown id.
                        case '\t':
                        default:
                            DeviationPrefs.skipUnknownField(parcel, requestHeader);
                            continue;
                        // The char literals here and below are ids 10 and 13, the first feature
                        // array and the int field 13.
                        case '\n':
                            requestField10 = (Feature[]) DeviationPrefs.createTypedArray(parcel, requestHeader, Feature.CREATOR);
                            continue;
                        case 11:
                            // Field 11 is read with the same Feature.CREATOR as field 10, but into
                            // its own variable.
                            requestField11 = (Feature[]) DeviationPrefs.createTypedArray(parcel, requestHeader, Feature.CREATOR);
                            continue;
                        case 12:
                            requestField12 = DeviationPrefs.readBoolean(parcel, requestHeader);
                            continue;
                        case '\r':
                            requestField13 = DeviationPrefs.readInt(parcel, requestHeader);
                            continue;
                        case 14:
                            requestField14 = DeviationPrefs.readBoolean(parcel, requestHeader);
                            continue;
                        case 15:
                            requestField15 = DeviationPrefs.createString(parcel, requestHeader);
                            continue;
                    }
                }
                // The end check runs before the rewind, so a field running past the object's
                // declared end is caught before the second read starts.
                DeviationPrefs.ensureAtEnd(parcel, requestEnd);
                // The constructor is not public, so the type's own creator reads the object again
                // from its start.
                parcel.setDataPosition(requestStart);
                // GetServiceRequest.CREATOR reads the object again from the saved start, so the
                // defaults and values gathered above do not reach the result.
                return GetServiceRequest.CREATOR.createFromParcel(parcel);
        }
    }

    /**
     * Allocates an array of the length asked for, holding the same type createFromParcel returns
     * for this kind. A negative length makes the array creation throw NegativeArraySizeException.
     */
    @Override
    public final Object[] newArray(int i) {
        // The case numbers here match those in createFromParcel one for one, so an array from this
        // method can hold the objects built for the same kind.
        switch (kind) {
            case 0:
                return new DeviationResult[i];
            case 1:
                return new FileDownloadResult[i];
            case 2:
                return new GenderResult[i];
            case 3:
                return new IntermediateStopsResult[i];
            case 4:
                return new JourneyPlannerQueryBuilder[i];
            case 5:
                return new JourneyPlannerResult[i];
            case 6:
                return new NearbyResult[i];
            case 7:
                return new PreferableApiResult[i];
            case 8:
                return new RouteResult[i];
            case 9:
                return new SlLineMapsResult[i];
            case 10:
                return new StreetViewResult[i];
            case 11:
                return new SuggestionResult[i];
            case 12:
                return new TransferResult[i];
            case 13:
                return new TranslateResult[i];
            case 14:
                return new VersionResult[i];
            case 15:
                return new zza[i];
            case 16:
                return new zzc[i];
            case 17:
                return new GoogleSignInAccount[i];
            case 18:
                return new CloudMessage[i];
            case 19:
                return new zze[i];
            case 20:
                return new Scope[i];
            case 21:
                return new Status[i];
            case 22:
                return new TelemetryData[i];
            case 23:
                return new MethodInvocation[i];
            case 24:
                return new zat[i];
            case 25:
                return new zav[i];
            case 26:
                return new RootTelemetryConfiguration[i];
            case 27:
                return new zzj[i];
            case 28:
                return new ConnectionTelemetryConfiguration[i];
            // Every kind outside 0 to 28 gets a GetServiceRequest array, mirroring the default
            // branch of createFromParcel.
            default:
                return new GetServiceRequest[i];
        }
    }

    /**
     * Writes a GetServiceRequest by calling its own writeToParcel with the given flags. That
     * produces the layout the default branch of createFromParcel reads back.
     */
    public static void writeRequest(GetServiceRequest getServiceRequest, Parcel parcel, int i) {
        // The fields are not public; the type writes itself in this layout.
        getServiceRequest.writeToParcel(parcel, i);
    }
}
