package clients;

/** A client that greets by name. */
public class Client {
    /**
     * Returns a greeting.
     *
     * @param name who is greeted
     * @return the greeting
     */
    public String greet(String name) {
        return "Hello, " + name;
    }
}
