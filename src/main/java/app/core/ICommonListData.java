/*
 * What the common list dialog reads from each row it shows.
 */
package app.core;

/**
 * A row of the common list dialog (ChannelListDialog): its text, the check mark and the VIP label.
 */
public interface ICommonListData {
    String getItemName();

    boolean isSelected();

    String getVipLabel();

    boolean isVip();
}
