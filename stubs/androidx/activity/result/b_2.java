// Stand-in for an R8-outlined string-concatenation helper that the journey planner query builder
// (com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder) calls under
// this name; no library holds it.
package androidx.activity.result;

public final class b_2
{
    public static String s(String first, String second)
    {
        return first + second;
    }
}
