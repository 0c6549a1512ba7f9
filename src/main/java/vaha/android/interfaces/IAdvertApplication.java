package vaha.android.interfaces;

/**
 * Interface declare access to identifier of advert on application.
 *
 */
public interface IAdvertApplication {

    /**
     *
     * @return true if need show advert on application,
     * false - in other case.
     */
    Boolean getIsNeedShowAdvert();

    /**
     *
     * @return identifier of advert.
     */
    String getAdvertId();
}
