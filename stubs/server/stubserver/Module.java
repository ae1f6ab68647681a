/*
 * Stand-in for the app's back end (index.php?app=api&mod=...&act=...): one mod of actions.
 */
package stubserver;

/**
 * 一个mod的全部act
 */
public interface Module {

	/**
	 * Answers one act with a JSONObject or a JSONArray. null means the act is unknown.
	 */
	Object handle(String act, Request req) throws Exception;
}
