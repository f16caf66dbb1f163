package jigsaw.recovery.puzzle.sort.game.match;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jigsaw.recovery.puzzle.sort.game.match";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1164;
  public static final String VERSION_NAME = "1.1.6";
}
