/*
 * Stand-in for the app's back end (index.php?app=api&mod=Square&act=...): the service phone and the
 * home page adverts. Both are shown before login too.
 */
package stubserver;

/**
 * mod Square
 */
public class SquareModule implements Module {

	private State state;

	public SquareModule(State state) {
		this.state = state;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		if ("phone".equals(act)) {
			return State.ok("").put("phone", state.data.getString("service_phone"));
		}
		if ("get_spread_ad_list".equals(act)) {
			return state.withUrls(state.list("adverts"));
		}
		return null;
	}
}
