/*
 * Reads a deviations response nested as an object with "data", then a "TrafficTypes" array, then a
 * "Deviations" array inside each entry, and flattens every parsed deviation into one
 * DeviationResult list. read descends to the TrafficTypes array, parseDeviations walks one entry's
 * Deviations array, and parseDeviation fills a single Deviation, including its links,
 * HTML-converted details, numeric transport type, id and extracted numbers. All levels append to
 * the same list held by the result. An element that throws is dropped and handed to
 * CommonUtils.skipJsonValue without stopping its siblings.
 */
package app.deviation;

import android.text.Html;
import android.text.Spanned;

import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;
import jsonutil.JsonHelper;
import json.JsonReader;
import parser.BaseParser;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrafficTypeDeviationParser extends BaseParser
{
	@Override
	public final Object read(JsonReader reader)
	{
		DeviationResult result = new DeviationResult();
		// Kept as a reference so that parseDeviations appends straight into the result's list.
		ArrayList<Deviation> deviations = result.deviations;

		reader.beginObject();

		while (reader.hasNext())
		{
			if (JsonHelper.nextNameIs(reader,"data"))
			{
				reader.beginObject();

				while (reader.hasNext())
				{
					if (JsonHelper.nextNameIs(reader,"TrafficTypes"))
					{
						reader.beginArray();

						while (reader.hasNext())
						{
							// A failure in one traffic type entry loses only the deviations it had
							// not yet added; those already appended stay in the list.
							try
							{
								parseDeviations(reader, deviations);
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

		return result;
	}

	public static void parseDeviation(JsonReader reader, Deviation deviation)
	{
		reader.beginObject();
		// Both ids start at 0, so a missing Gid leaves gid at 0 and lets the case id take over
		// below; when neither field is present, the id is 0.
		long gid = 0L;
		long caseId = 0L;

		while (reader.hasNext())
		{
			String name = reader.nextName();

			switch (name)
			{
				case "Header":
					deviation.fromStation = reader.nextString();
					break;
				case "UpToDateTime":
					deviation.lineNumber = formatDateTime(reader.nextString());
					break;
				case "Created":
					deviation.name = formatDateTime(reader.nextString());
					break;
				case "Modified":
					deviation.title = formatDateTime(reader.nextString());
					break;
				case "FromDateTime":
					deviation.direction = formatDateTime(reader.nextString());
					break;
				case "Gid":
					gid = reader.nextLong();
					break;
				case "CaseId":
					caseId = reader.nextLong();
					break;
				case "Links":
					reader.beginArray();

					while (reader.hasNext())
					{
						// A link that throws is never added, and links stays null until the first
						// link parses, so a deviation with no usable links keeps null rather than
						// an empty list.
						try
						{
							Deviation.Link link = new Deviation.Link();
							reader.beginObject();

							while (reader.hasNext())
							{
								String linkName = reader.nextName();

								switch (linkName)
								{
									case "Title":
										link.label = reader.nextString();
										break;
									case "Url":
										link.url = reader.nextString();
										break;
									default:
										reader.skipValue();
										break;
								}
							}

							reader.endObject();

							if (deviation.links == null)
							{
								deviation.links = new ArrayList<>();
							}

							deviation.links.add(link);
						}
						catch (Exception e)
						{
							CommonUtils.skipJsonValue(reader);
						}
					}
					reader.endArray();
					break;
				case "Scope":
					deviation.category = reader.nextString();
					break;
				case "ScopeElements":
					deviation.description = reader.nextString();
					break;
				case "Details":
					String s = reader.nextString();
					// Html.fromHtml strips tags and turns markup such as <br> into line breaks;
					// the replaceAll path runs only when it returns null.
					Spanned spannedText = Html.fromHtml(s);
					String details = (spannedText != null) ? spannedText.toString() : s.replaceAll("<br>", "\n");
					deviation.toStation = details;
					break;
				case "TrafficType":
					// Transport type values: bus 2, metro 4, train 8, tram or local 16, otherwise 1024
					String trafficType = reader.nextString();
					// This mapping also treats "local" as 16, so both "Local" and "TRAM" give 16.
					int priority = (trafficType != null) ? ("bus".equalsIgnoreCase(trafficType) ? 2
							: "metro".equalsIgnoreCase(trafficType) ? 4
							: "train".equalsIgnoreCase(trafficType) ? 8
							: ("tram".equalsIgnoreCase(trafficType) || "local".equalsIgnoreCase(trafficType)) ? 16
							: 1024) : 1024;
					deviation.transportType = priority;
					break;
				default:
					reader.skipValue();
					break;
					}
		}

		// The case id stands in when there is no gid
		if (gid != 0L)
		{
			deviation.deviationId = gid;
		}
		else
		{
			deviation.deviationId = caseId;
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
		// Items are appended unsorted, in HashSet iteration order, and the list is created only
		// when the Deviation has none yet.
		if (deviation.items == null)
		{
			deviation.items = new ArrayList<>();
		}
		deviation.items.addAll(items);
		reader.endObject();
	}

	/**
	 * Reads one TrafficTypes entry and ignores every key except "Deviations". It appends to output
	 * each deviation that parses without throwing.
	 */
	public static void parseDeviations(JsonReader reader, ArrayList<Deviation> output)
	{
		reader.beginObject();

		while (reader.hasNext())
		{
			if (JsonHelper.nextNameIs(reader,"Deviations"))
			{
				reader.beginArray();

				while (reader.hasNext())
				{
					try
					{
						Deviation deviation = new Deviation();
						parseDeviation(reader, deviation);
						output.add(deviation);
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

	// Keeps the date and time up to the minutes, with the "T" replaced by two spaces
	public static String formatDateTime(String dateTime)
	{
		// Input shorter than 16 characters throws from substring, and null gives null.
		return (dateTime != null) ? dateTime.substring(0, 16).replaceFirst("T", "  ") : null;
	}

	public static final Pattern prefixedDigitsPattern = Pattern.compile("[\\p{Alpha}\\p{Punct}\\p{Blank}]*(\\d+)");
}
