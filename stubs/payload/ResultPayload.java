// Stand-in for the payload type that app.net.ResultCallback accepts; nothing in the app builds one.
package payload;

public interface ResultPayload
{
}
