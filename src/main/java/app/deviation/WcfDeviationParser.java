/*
 * Reads a deviations response nested as GetAllDeviationsResponse, then GetAllDeviationsResult,
 * then an "aWCFDeviation" array, and collects one Deviation per array element into a
 * DeviationResult. read skips every other key at each level and passes each element to
 * parseDeviation. parseDeviation copies the prefixed fields, takes the id from the link text and
 * asks DeviationPrefs.parsePriority for the transport type. It then puts the numbers in the scope
 * texts into a sorted item list.
 */
package app.deviation;

import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;
import jsonutil.JsonHelper;
import json.JsonReader;
import parser.BaseParser;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WcfDeviationParser extends BaseParser
{
	@Override
	public final Object read(JsonReader reader)
	{
		DeviationResult result = new DeviationResult();
		ArrayList<Deviation> deviations = result.deviations;

		reader.beginObject();

		while (reader.hasNext())
		{
			if (JsonHelper.nextNameIs(reader,"GetAllDeviationsResponse"))
			{
				reader.beginObject();

				while (reader.hasNext())
				{
					if (JsonHelper.nextNameIs(reader,"GetAllDeviationsResult"))
					{
						reader.beginObject();

						while (reader.hasNext())
						{
							if (JsonHelper.nextNameIs(reader,"aWCFDeviation"))
							{
								reader.beginArray();

								while (reader.hasNext())
								{
									// A failing element, such as a link whose id is not numeric,
									// is dropped and handed to CommonUtils.skipJsonValue, while
									// the loop goes on with the rest of the array.
									try
									{
										Deviation deviation = new Deviation();

										parseDeviation(reader, deviation);
										deviations.add(deviation);
									}
									catch (Exception e)
									{
										CommonUtils.skipJsonValue(reader);
									}
								}
								reader.endArray();
							}
							else
							{
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					else
					{
						reader.skipValue();
					}
				}
				reader.endObject();
			}
			else
			{
				reader.skipValue();
			}
		}
		reader.endObject();

		return result;
	}

	public final void parseDeviation(JsonReader reader, Deviation deviation)
	{
		reader.beginObject();

		while (reader.hasNext())
		{
			String name = reader.nextName();

			switch (name)
			{
				case "aCreated":
					deviation.name = formatDateTime(reader.nextString());
					break;
				case "aHeader":
					deviation.fromStation = reader.nextString();
					break;
				case "aScopeElements":
					deviation.description = reader.nextString();
					break;
				case "aDetails":
					deviation.toStation = reader.nextString();
					break;
				case "aSortOrder":
					deviation.severity = reader.nextInt();
					break;
				case "aMainNews":
					deviation.temporary = reader.nextBoolean();
					break;
				case "aScope":
					deviation.category = reader.nextString();
					break;
				case "aFromDateTime":
					deviation.direction = formatDateTime(reader.nextString());
					break;
				case "aUpdated":
					deviation.title = formatDateTime(reader.nextString());
					break;
				case "aUpToDateTime":
					deviation.lineNumber = formatDateTime(reader.nextString());
					break;
				case "aLink":
					// The id is the value after "=", or the whole text when there is none
					String[] seq = reader.nextString().split("=");
					// A link such as "...?id=123" splits into two parts and gives 123. Text with
					// two or more "=" splits into three or more parts, so seq[0] is parsed
					// instead, and that throws NumberFormatException unless seq[0] is a plain
					// number.
					deviation.deviationId = Long.parseLong(seq.length == 2 ? seq[1] : seq[0]);
					break;
				default:
					reader.skipValue();
					break;
			}
		}

		// Fall back on the scope elements when the scope gives no known type (1024)
		int priority = DeviationPrefs.parsePriority(deviation.category);
		if (priority == 1024)
		{
			priority = DeviationPrefs.parsePriority(deviation.description);
		}
		deviation.transportType = priority;

		// Collect the distinct numbers named in the scope and scope elements
		HashSet<String> items = new HashSet<>();
		Matcher categoryMatcher = digitsPattern.matcher(deviation.category);
		while (categoryMatcher.find())
		{
			items.add(categoryMatcher.group(1));
		}
		Matcher descriptionMatcher = digitsPattern.matcher(deviation.description);
		while (descriptionMatcher.find())
		{
			items.add(descriptionMatcher.group(1));
		}
		deviation.getItems().addAll(items);
		// Items sort as strings, so "10" comes before "9".
		Collections.sort(deviation.getItems());
		reader.endObject();
	}

	// Keeps the date and time up to the minutes, with the "T" replaced by two spaces
	public static String formatDateTime(String dateTime)
	{
		// Input shorter than 16 characters throws from substring, and null gives null.
		return (dateTime != null) ? dateTime.substring(0, 16).replaceFirst("T", "  ") : null;
	}

	public static final Pattern digitsPattern = Pattern.compile("(\\d+)");
}
