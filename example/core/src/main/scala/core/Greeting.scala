package core

/** Builds greetings. */
object Greeting {
  /** Returns a greeting for the given name. */
  def hello(name: String): String = s"Hello, $name"
}
