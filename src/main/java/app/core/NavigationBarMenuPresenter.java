package app.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

import com.google.android.material.navigation.NavigationBarMenuView;

/**
 * Bridges a MenuBuilder to a NavigationBarMenuView; setMenuView must be called before the menu is
 * attached or any state is saved.
 */
public class NavigationBarMenuPresenter implements MenuPresenter {

    public MenuBuilder menu;
    public NavigationBarMenuView menuView;
    public int id;
    public boolean updateSuspended = false;

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menu = menu;
        this.menuView.b(menu);
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // While suspended, menu changes are not pushed to the view at all.
        if (updateSuspended) {
            return;
        }
        if (cleared) {
            this.menuView.d();
        } else {
            this.menuView.m();
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    /**
     * MenuBuilder keys this presenter's saved state by this id.
     */
    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** State of the MenuView for use in onSaveInstanceState() */
    public static class SavedState implements Parcelable {
        public int selectedItemId;
        public BadgeStateArray badgeStates;

        public SavedState() {}

        /**
         * Fields must be read in the same order writeToParcel writes them: the int first, then the
         * badge parcelable.
         */
        public SavedState(Parcel in) {
            selectedItemId = in.readInt();
            badgeStates = in.readParcelable(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(selectedItemId);
            out.writeParcelable(badgeStates, 0);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState();
        savedState.selectedItemId = menuView.getSelectedItemId();
        savedState.badgeStates = BadgeStateConverter.toSavedStates(menuView.getBadgeDrawables());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of any other type is ignored, leaving the view unchanged.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            menuView.l(savedState.selectedItemId);
            // Badge drawables are rebuilt from plain saved state using the view's context.
            SparseArray<MenuBadge> badgeDrawables =
                    BadgeStateConverter.fromSavedStates(menuView.getContext(), savedState.badgeStates);
            menuView.k(badgeDrawables);
        }
    }

    /** Defines whether this presenter should update the menu view at its next call to updateMenuView. */
    public void setUpdateSuspended(boolean updateSuspended) {
        this.updateSuspended = updateSuspended;
    }

    public void setMenuView(NavigationBarMenuView menuView) {
        this.menuView = menuView;
    }
}
