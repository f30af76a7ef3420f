/*
 * Lists the payment options a checkout can offer. Each option pairs a display title with a code
 * value and answers through isMethodAvailableForSalon whether a given Salon accepts it. Ten
 * constants read one of the Salon's hasPayment flags, and VORORT answers true for any salon. A
 * caller can filter values() against a single salon to get that salon's options.
 */
package de.mibetix.reservation.api.model;

public enum PaymentMethod {

    PAYPAL("PayPal", "paypal") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentPaypal;
        }
    },
    GIROPAY("GiroPay", "giropay") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentGiropay;
        }
    },
    JCB("JCB", "J") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentJcb;
        }
    },
    SOFORT("Sofortüberweisung", "sofort") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentSofort;
        }
    },
    SEPA("Lastschrift", "debitDE") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentSepa;
        }
    },
    VISA("Visa", "V") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentVisa;
        }
    },
    MASTERCARD("Mastercard", "M") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentMastercard;
        }
    },
    AEXPRESS("American Express", "A") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentAmericanExpress;
        }
    },
    DINERS("Diners", "C") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentDiners;
        }
    },
    MAESTRO("Maestro", "MA") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return salon.hasPaymentMaestro;
        }
    },
    /**
     * The only constant that ignores its argument, so it holds even for a null salon, whereas the
     * other ten would throw on null. Its value is the empty string.
     */
    VORORT("Ich zahle vor Ort", "") {
        @Override
        public boolean isMethodAvailableForSalon(Salon salon) {
            return true;
        }
    };

    /**
     * Title is the human-readable label and value the short code sent or matched elsewhere. Both
     * fields are public and not final.
     */
    public String title;
    public String value;

    PaymentMethod(String title, String value) {
        this.title = title;
        this.value = value;
    }



    /**
     * Each constant supplies its own body, so a new constant must implement this method or the
     * enum will not compile.
     */
    public abstract boolean isMethodAvailableForSalon(Salon salon);

}
