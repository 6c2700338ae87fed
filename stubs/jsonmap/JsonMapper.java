// Stand-in for the Gson instance held by the runtime-type adapter wrapper that is copied into
// service.journey.ResultTypeAdapter (kind 2); that copy only keeps it.
package jsonmap;

public final class JsonMapper
{
}
