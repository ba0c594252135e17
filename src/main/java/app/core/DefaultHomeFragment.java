package app.core;

/**
 * The home tab outside lite mode (MainActivity tab 1). It is the home tab pages of lite mode
 * (HomePageLeftTabFragment) under the name MainActivity gives it; MainActivity's lite-mode back
 * handling still tells the two apart by the lite-mode setting.
 */
public class DefaultHomeFragment extends HomePageLeftTabFragment {
}
