package com.selrotia.androidsdk;

/**
 * A {@link SelrotiaEvent} implementation for push events, to notify the Selrotia service
 * of pertinent push events.
 * <p>
 * All push events use the event type "push".
 */
public class SelrotiaPushEvent extends SelrotiaEvent {

    /**
     * An {@link Enum} used to decide on the event type when creating a push event.
     */
    public static enum Action {

        /**
         * An action indicating that the push token to be used for the event is being added.
         */
        ADD("add_push_token"),
        /**
         * An action indicating that a push message is being opened.
         */
        OPEN("open"),
        /**
         * An action indicating that a push token currently associated with a user is being removed from that association.
         */
        REMOVE("remove_push_token");

        /**
         * The wire value sent as "vdl_action", which differs from the constant name for ADD and
         * REMOVE.
         */
        private final String value;

        Action(String value) {
            this.value = value;
        }

        /**
         * Gets the string value for this Enum instance.
         * @return A String which is the value of this Action.
         */
        public String getValue() {
            return this.value;
        }
    }

    /**
     * The name of the extra within push messages delivered by Selrotia
     * containing Selrotia push metadata.
     */
    public static final String INCOMING_METADATA_KEY = "z_pm";

    /**
     * Every push event is sent under this one type; the Action only sets the "vdl_action" field.
     */
    private static final String EVENT_TYPE = "push";
    private static final String PUSH_METADATA_KEY = "push_metadata";
    private static final String PUSH_TOKENS_KEY = "_android_push_tokens";

    /**
     * Constuctor which initializes an instance
     *
     * @param action     The {@link com.selrotia.androidsdk.SelrotiaPushEvent.Action} for this event.
     * @param customerId The customerId to associate with the push token.
     * @param pushToken  The push token to associate with the customerId.
     */
    public SelrotiaPushEvent(Action action, String customerId, String pushToken) {
        super(EVENT_TYPE);
        addField("vdl_action", action.getValue());
        // The field name is the customer id with "_android_push_tokens" appended, so "c1" with
        // token "t" yields the field "c1_android_push_tokens" = "t"; a null customerId becomes
        // "null_android_push_tokens". A null action throws here.
        addField(customerId + PUSH_TOKENS_KEY, pushToken);
    }

    /**
     * Constructor which initializes a push open event.
     *
     * @param metadata The push metadata.
     */
    public SelrotiaPushEvent(String metadata) {
        super(EVENT_TYPE);
        // This constructor always records an open, whatever metadata is passed.
        addField("vdl_action", Action.OPEN.getValue());
        addField(PUSH_METADATA_KEY, metadata);
    }
}
