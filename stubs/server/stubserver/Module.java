package stubserver;

/**
 * Stand-in for the app's back end: the acts of one mod (index.php?app=api&mod=...&act=...).
 */
public interface Module {

	/** Answers one act with a JSONObject or a JSONArray; null when the act is unknown. */
	Object handle(String act, Request req) throws Exception;
}
