package unnamed;

/**
 * The blacklist table as the blacklist screen's host holds it; the same model as the list's.
 */
public class BlacklistModel extends BlacklistModelImpl {

	/**
	 * The presenter's view must be attached, since the repository is built from its context.
	 */
	public BlacklistModel(MainPresenter presenter) {
		super(presenter);
	}
}
