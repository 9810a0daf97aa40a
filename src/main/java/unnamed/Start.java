package unnamed;

/**
 * This class starts the application.
 * @see VelleRoApp
 */
public class Start {
  /**
   * Start-up consists entirely of constructing VelleRoApp with the arguments.
   */
  public static void main(String[] args) {
    new VelleRoApp(args);
  }
}
