package de.mibetix.reservation.api.model;

import java.util.List;

/**
 * Reply whose entries arrive as the child nodes of the result.
 */
public class ListResponse<T> extends BaseResponse {

    /**
     * Stays null when the reply carries no child nodes.
     */
    public List<T> childNodes;
}
