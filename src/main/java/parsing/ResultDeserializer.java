/*
 * Gson adapter that turns stop search responses into NearbyResult or SuggestionResult objects,
 * with the format chosen by kind at construction. Each branch walks the top-level object looking
 * for its list member, skips everything else, and hands each list entry to readNearby or
 * readSuggestion; kind 4 reads its entries inline. Coordinates missing from an entry stay 0.0,
 * which gives a LatLng of 0,0, and results keep the entries in response order.
 */
package parsing;

import com.google.android.gms.maps.model.LatLng;
import com.jaldarel.stockholmcommute.Nearby;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;
import com.jaldarel.stockholmcommute.service.suggestion.SuggestionResult;

import json.JsonReader;

import parser.BaseParser;

/**
 * Parsers for stop searches. Kind 1 reads the stops near a position (nearbystopsv2) into a
 * NearbyResult. Kinds 3, 4 and 5 read stop suggestions into a SuggestionResult: 3 from sl.se, 4
 * from the TfL StopPoint search and 5 from the SL typeahead. Unknown members are skipped.
 */
public final class ResultDeserializer extends BaseParser
{
    /**
     * Fixed per instance, so one adapter serves one response format.
     */
    public final int kind;

    public ResultDeserializer(int kind)
    {
        this.kind = kind;
    }

    @Override
    public Object read(JsonReader reader)
    {
        // Only 1 and 4 have branches of their own; every other kind, including 3 and 5, falls to
        // default.
        switch (kind)
        {
            case 1:
            {
                // {"stopLocationOrCoordLocation": [{"StopLocation": {"name", "extId", "lat", "lon", "dist"}}]}
                NearbyResult result = new NearbyResult();
                // The response must be a JSON object; a top-level array makes Gson's beginObject
                // throw IllegalStateException.
                reader.beginObject();
                while (reader.hasNext())
                {
                    // Every occurrence of the list member is read, so a repeated member appends
                    // more stops.
                    if (!"stopLocationOrCoordLocation".equals(reader.nextName()))
                    {
                        reader.skipValue();
                        continue;
                    }
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        reader.beginObject();
                        while (reader.hasNext())
                        {
                            // An entry without a StopLocation member adds nothing.
                            if ("StopLocation".equals(reader.nextName()))
                            {
                                result.nearbyItems.add(readNearby(reader));
                            }
                            else
                            {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                    }
                    reader.endArray();
                }
                reader.endObject();
                return result;
            }
            case 4:
            {
                // {"matches": [{"id", "name", "lat", "lon"}]}
                SuggestionResult result = new SuggestionResult();
                reader.beginObject();
                while (reader.hasNext())
                {
                    if (!"matches".equals(reader.nextName()))
                    {
                        reader.skipValue();
                        continue;
                    }
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        Suggestion suggestion = new Suggestion();
                        // Every TfL match gets type 1 and keeps its id in address.
                        suggestion.type = 1;
                        double lat = 0.0d;
                        double lon = 0.0d;
                        reader.beginObject();
                        while (reader.hasNext())
                        {
                            switch (reader.nextName())
                            {
                                case "id":
                                    suggestion.address = reader.nextString();
                                    break;
                                case "name":
                                    suggestion.name = reader.nextString();
                                    break;
                                case "lat":
                                    lat = reader.nextDouble();
                                    break;
                                case "lon":
                                    lon = reader.nextDouble();
                                    break;
                                default:
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // Built after endObject because lat and lon may arrive in either order.
                        suggestion.location = new LatLng(lat, lon);
                        result.suggestions.add(suggestion);
                    }
                    reader.endArray();
                }
                reader.endObject();
                return result;
            }
            default:
            {
                // Kind 3: {"data": [...]}, kind 5: {"StatusCode": 0, "ResponseData": [...]}, with the
                // entries {"Name", "SiteId", "Type": "Station" | "Address" | "Poi", "X", "Y"}; X and
                // Y are longitude and latitude in millionths of a degree.
                SuggestionResult result = new SuggestionResult();
                // Kind 3 reads "data"; every other kind that reaches here, 5 or otherwise, reads
                // "ResponseData".
                String listName = kind == 3 ? "data" : "ResponseData";
                reader.beginObject();
                while (reader.hasNext())
                {
                    if (!listName.equals(reader.nextName()))
                    {
                        reader.skipValue();
                        continue;
                    }
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        // readSuggestion consumes the whole entry object and leaves the reader at
                        // the next entry.
                        result.suggestions.add(readSuggestion(reader));
                    }
                    reader.endArray();
                }
                reader.endObject();
                return result;
            }
        }
    }

    /**
     * Reads one StopLocation object, from beginObject to endObject, with its members in any order.
     */
    public static Nearby readNearby(JsonReader reader)
    {
        Nearby nearby = new Nearby();
        double lat = 0.0d;
        double lon = 0.0d;
        reader.beginObject();
        while (reader.hasNext())
        {
            switch (reader.nextName())
            {
                case "name":
                    // The stop's "name" value is passed to setId, and the shortened extId goes to
                    // setName below.
                    nearby.setId(reader.nextString());
                    break;
                case "extId":
                    // Kept as the site id the app keys stops by (favourites, remembered tabs, station maps):
                    // the last four digits, as DepartureQueryBuilder.setSiteId reads a longer id (300109192 -> 9192).
                    String extId = reader.nextString();
                    nearby.setName(extId.length() > 4 ? extId.substring(extId.length() - 4) : extId);
                    break;
                case "lat":
                    lat = reader.nextDouble();
                    break;
                case "lon":
                    lon = reader.nextDouble();
                    break;
                case "dist":
                    // Gson's nextLong rejects a fractional distance with NumberFormatException,
                    // which fails the whole parse.
                    nearby.distance = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Set after the loop for the same reason as in kind 4: lat and lon may come in either
        // order.
        nearby.setCoordinate(new LatLng(lat, lon));
        return nearby;
    }

    public static Suggestion readSuggestion(JsonReader reader)
    {
        Suggestion suggestion = new Suggestion();
        double x = 0.0d;
        double y = 0.0d;
        reader.beginObject();
        while (reader.hasNext())
        {
            switch (reader.nextName())
            {
                case "Name":
                    suggestion.name = reader.nextString();
                    break;
                case "SiteId":
                    suggestion.address = reader.nextString();
                    break;
                case "Type":
                    String type = reader.nextString();
                    // Matched ignoring case: "station" gives 1, "Address" gives 2, and "Poi" or
                    // any other text gives 3; with no Type member, type is not set here.
                    suggestion.type = "Station".equalsIgnoreCase(type) ? 1 : "Address".equalsIgnoreCase(type) ? 2 : 3;
                    break;
                case "X":
                    x = reader.nextDouble();
                    break;
                case "Y":
                    y = reader.nextDouble();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Example: X 18063240 and Y 59330230 become LatLng(59.33023, 18.06324); Y is passed first
        // because LatLng takes latitude, then longitude.
        suggestion.location = new LatLng(y / 1000000, x / 1000000);
        return suggestion;
    }
}
