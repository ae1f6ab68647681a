package stubserver;

/**
 * Stand-in for the app's back end, mod Square: the service phone and the home page adverts. Both
 * are shown before login too.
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
			return state.list("adverts");
		}
		return null;
	}
}
