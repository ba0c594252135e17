package androidx.fragment;

/**
 * Resource id constants; values must match the ids in the packaged app resources.
 */
public final class R$id {
   public static final int fragment_container_view_tag = 2131296551;
   public static final int special_effects_controller_view_tag = 2131297009;
   public static final int visible_removing_fragment_view_tag = 2131297326;
}
