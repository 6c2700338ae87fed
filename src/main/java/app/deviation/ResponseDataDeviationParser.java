/*
 * Reads a deviations response whose top-level object holds a "ResponseData" array and turns each
 * element into a Deviation collected in a DeviationResult. read walks the outer object and the
 * array, skipping every other key, and hands each element to parseDeviation. parseDeviation copies
 * the known fields, maps the transport mode to a numeric type and puts the numbers found in the
 * scope texts into the deviation's sorted item list. Date fields pass through formatDateTime, and
 * the shared static pattern drives the number extraction.
 */
package app.deviation;

import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;
import jsonutil.JsonHelper;
import json.JsonReader;
import parser.BaseParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.CommonUtils;

public final class ResponseDataDeviationParser extends BaseParser
{
	@Override
	public final Object read(JsonReader reader)
	{
		DeviationResult result = new DeviationResult();

		reader.beginObject();

		while (reader.hasNext())
		{
			if (JsonHelper.nextNameIs(reader,"ResponseData"))
			{
				reader.beginArray();

				while (reader.hasNext())
				{
					// A deviation is added only when parseDeviation returns normally. On any
					// exception the partly filled object is dropped, and CommonUtils.skipJsonValue
					// is called before the loop checks for the next element.
					try
					{
						Deviation deviation = new Deviation();
						parseDeviation(reader, deviation);
						result.deviations.add(deviation);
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
				case "UpToDateTime":
					deviation.lineNumber = formatDateTime(reader.nextString());
					break;
				case "FromDateTime":
					deviation.direction = formatDateTime(reader.nextString());
					break;
				case "TransportMode":
					// Transport type values: bus 2, metro 4, train 8, tram 16, otherwise 1024
					String transportMode = reader.nextString();
					// Comparison ignores case, so "Bus" gives 2 and "Ferry" gives 1024.
					int priority = (transportMode != null) ? ("BUS".equalsIgnoreCase(transportMode) ? 2
							: "METRO".equalsIgnoreCase(transportMode) ? 4
							: "TRAIN".equalsIgnoreCase(transportMode) ? 8
							: ("TRAM".equalsIgnoreCase(transportMode)) ? 16
							: 1024) : 1024;
					deviation.transportType = priority;
					break;
				case "Updated":
					deviation.title = formatDateTime(reader.nextString());
					break;
				case "Created":
					deviation.name = formatDateTime(reader.nextString());
					break;
				case "DevCaseGid":
					deviation.deviationId = reader.nextLong();
					break;
				case "ScopeElements":
					deviation.description = reader.nextString();
					break;
				case "Header":
					deviation.fromStation = reader.nextString();
					break;
				case "Details":
					deviation.toStation = reader.nextString();
					break;
				case "SortOrder":
					deviation.severity = reader.nextInt();
					break;
				case "MainNews":
					deviation.temporary = reader.nextBoolean();
					break;
				case "Scope":
					deviation.category = reader.nextString();
					break;
				default:
					reader.skipValue();
					break;
			}
		}

		// Collect the distinct numbers named in the scope and scope elements
		HashSet<String> items = new HashSet<>();
		Matcher categoryMatcher = prefixedDigitsPattern.matcher(deviation.category);
		while (categoryMatcher.find())
		{
			items.add(categoryMatcher.group(1));
		}
		Matcher descriptionMatcher = prefixedDigitsPattern.matcher(deviation.description);
		while (descriptionMatcher.find())
		{
			items.add(descriptionMatcher.group(1));
		}
		deviation.getItems().addAll(items);
		// Items sort as strings, so "4" and "176" end up in the order "176", "4".
		Collections.sort(deviation.getItems());
		reader.endObject();
	}

	// Keeps the date and time up to the minutes, with the "T" replaced by two spaces
	public static String formatDateTime(String dateTime)
	{
		// Input needs at least 16 characters, or substring throws; for example
		// "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd  HH:mm".
		return (dateTime != null) ? dateTime.substring(0, 16).replaceFirst("T", "  ") : null;
	}

	/**
	 * The prefix class matches ASCII letters, punctuation, spaces and tabs but never digits, so
	 * group 1 is in effect each maximal run of digits. For example, "Bus 4, 176" yields "4" and
	 * then "176".
	 */
	public static final Pattern prefixedDigitsPattern = Pattern.compile("[\\p{Alpha}\\p{Punct}\\p{Blank}]*(\\d+)");
}
