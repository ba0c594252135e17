package androidx.fragment;

/**
 * The fragment library's resource ids, as its classes read them (R.id, binary name R$id): one
 * class, so that javac resolves R$id as R's member when a library class file names it so.
 */
public final class R {
/**
 * Resource id constants; values must match the ids in the packaged app resources.
 */
public static final class id {
   public static final int fragment_container_view_tag = 2131296551;
   public static final int special_effects_controller_view_tag = 2131297009;
   public static final int visible_removing_fragment_view_tag = 2131297326;
}
}
