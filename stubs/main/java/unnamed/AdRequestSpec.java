package unnamed;

/**
 * Stand-in for the ad service's ad request.
 */
public class AdRequestSpec {

    public static class Builder {
        public AdRequestSpec build() {
            return new AdRequestSpec();
        }
    }
}
