package dormerix.engine;

/**
 * An achievement id waiting in AchievementPopup's queue.
 */
final class PopupItem {
    /**
     * An item holds only this id.
     */
    int id;
}
