/*
 * Reads one JSON object from the app's own service, and kind decides its shape. Kind 2 fills a
 * PreferableApiResult, kind 6 a Transfer wrapped in a TransferResult, and every other kind a
 * VersionResult. Each branch opens the object, walks its members by name and closes it. Unknown
 * members are skipped, so the reader ends just past the object. A member that is absent leaves its
 * field as the result type initializes it.
 */
package adapters;

import com.jaldarel.stockholmcommute.Transfer;
import com.jaldarel.stockholmcommute.service.preferableapi.PreferableApiResult;
import com.jaldarel.stockholmcommute.service.transfer.TransferResult;
import com.jaldarel.stockholmcommute.service.version.VersionResult;

import json.JsonReader;
import java.util.ArrayList;

import parser.BaseParser;

/**
 * Parsers for the app's own service: kind 2 reads the preferred APIs, kind 6 the transfers of a
 * stop and any other kind the latest app version. Unknown members are skipped.
 */
public final class ParserAdapter extends BaseParser
{
    /**
     * Fixed at construction and read on every call, so one instance always parses the same shape.
     */
    public final int kind;

    public ParserAdapter(int kind)
    {
        this.kind = kind;
    }

    @Override
    public Object read(JsonReader reader)
    {
        switch (kind)
        {
            case 2:
            {
                // {"JourneyPlannerApi": "TL3", "DepartureApi": "TL", "SuggestionApi": "SL", "DeviationApi": "TL"}
                PreferableApiResult result = new PreferableApiResult();
                reader.beginObject();
                while (reader.hasNext())
                {
                    // Each known name fills one field in order of listing: JourneyPlannerApi to
                    // primaryText, DepartureApi to secondaryText, SuggestionApi to tertiaryText
                    // and DeviationApi to quaternaryText. A name given twice keeps its last value.
                    switch (reader.nextName())
                    {
                        case "JourneyPlannerApi":
                            result.primaryText = reader.nextString();
                            break;
                        case "DepartureApi":
                            result.secondaryText = reader.nextString();
                            break;
                        case "SuggestionApi":
                            result.tertiaryText = reader.nextString();
                            break;
                        case "DeviationApi":
                            result.quaternaryText = reader.nextString();
                            break;
                        default:
                            reader.skipValue();
                    }
                }
                reader.endObject();
                return result;
            }
            case 6:
            {
                // {"Name": site id, "TransportTypes": [4, 2], "Lines": ["13", "14", "172"]}
                Transfer transfer = new Transfer();
                // The lists start empty, so a reply without TransportTypes or Lines still gives
                // the Transfer empty lists rather than null. A member given twice appends to the
                // same list.
                ArrayList<Integer> transportTypes = new ArrayList<>();
                ArrayList<String> lines = new ArrayList<>();
                reader.beginObject();
                while (reader.hasNext())
                {
                    switch (reader.nextName())
                    {
                        case "Name":
                            transfer.transferName = reader.nextString();
                            break;
                        case "TransportTypes":
                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                transportTypes.add(reader.nextInt());
                            }
                            reader.endArray();
                            break;
                        case "Lines":
                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                lines.add(reader.nextString());
                            }
                            reader.endArray();
                            break;
                        default:
                            reader.skipValue();
                    }
                }
                reader.endObject();
                // The transport-type numbers go to transferLines and the line strings to
                // transferStops. For the sample reply, transferLines is [4, 2] and transferStops
                // is ["13", "14", "172"].
                transfer.transferLines = transportTypes;
                transfer.transferStops = lines;
                return new TransferResult(transfer);
            }
            default:
            {
                // {"Version": "2.4.0"}
                String version = null;
                reader.beginObject();
                while (reader.hasNext())
                {
                    if ("Version".equals(reader.nextName()))
                    {
                        version = reader.nextString();
                    }
                    else
                    {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                // version stays null when the object has no Version member, so the VersionResult
                // may carry null. For {"Version": "2.4.0", "Build": 5}, Build is skipped and the
                // result carries "2.4.0".
                return new VersionResult(version);
            }
        }
    }
}
