package vaha.recipesbase;

/**
 * Groups constants for Google Analytics. The nested Category holds category names, which are
 * Russian strings used as they stand.
 */
public class Analytics {
    /**
     * Constant for Google Analytics.
     *
     */
    public class Category {
        // Категория отключения рекламы
        /**
         * Google Analytics: category name.
         */
        public static final String NO_ADVERT = "Отключение рекламы";

        /**
         * Google Analytics: category name.
         */
        public static final String BASKET = "Корзина покупок";

        /**
         * Google Analytics: category name.
         */
        public static final String ERROR = "Ошибка";
    }
}
