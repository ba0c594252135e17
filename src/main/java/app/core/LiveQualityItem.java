/*
 * One stream quality as the chooser shows it. checked marks the stream now playing and the chooser
 * can change it, while title and fav are fixed when the item is created.
 */
package app.core;

/**
 * One quality of the channel playing, as the quality chooser lists it; fav marks the quality the
 * user chose last, which every channel opens at when it has it.
 */
public class LiveQualityItem {
    private final String title;
    private final boolean fav;
    private boolean checked;

    public LiveQualityItem(String title, boolean checked, boolean fav) {
        this.title = title;
        this.checked = checked;
        this.fav = fav;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isFav() {
        return fav;
    }
}
