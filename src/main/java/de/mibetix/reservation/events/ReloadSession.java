/*
 * Carries a changedSaloon flag that stays false unless the one-argument constructor sets it.
 */
package de.mibetix.reservation.events;

public class ReloadSession {

    private boolean changedSaloon = false;

    public ReloadSession() {}

    public ReloadSession(boolean changedSaloon) {
        this.changedSaloon = changedSaloon;
    }

    public boolean isChangedSaloon() {
        return changedSaloon;
    }
}
