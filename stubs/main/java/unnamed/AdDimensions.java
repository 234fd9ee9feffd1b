package unnamed;

/**
 * Stand-in for the ad service's ad sizes.
 */
public class AdDimensions {
    public static final AdDimensions BANNER_SIZE = new AdDimensions();
}
