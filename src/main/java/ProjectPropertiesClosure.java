/*
 * Sets up a build invocation: it assigns buildFile and tasks through the closure, then builds a
 * map holding scalaVersion and stores it as projectProperties on the value of startParameter. The
 * svInDot Reference is shared with the code that created the closure, so doCall sees whatever that
 * holder contains at call time. The same map instance is stored and returned.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;

class ProjectPropertiesClosure extends Closure implements GeneratedClosure {
  /**
   * Must be non-null, because doCall and getSvInDot call get on it without a check.
   */
  private Reference svInDot;
  private static ClassInfo staticClassInfo;
  public static transient boolean __$stMC;
  private static java.lang.ref.SoftReference callSiteArray;

  public ProjectPropertiesClosure(java.lang.Object _outerInstance, java.lang.Object _thisObject, Reference svInDot) {
    super(_outerInstance, _thisObject);
    getCallSiteArray();
    this.svInDot = svInDot;
  }

  public java.lang.Object doCall(java.lang.Object it) throws Throwable {
    CallSite[] arr = getCallSiteArray();
    // Assigning a property on this goes through the closure's property handling, which passes it
    // to the owner or delegate.
    ScriptBytecodeAdapter.setGroovyObjectProperty("./build.gradle", ProjectPropertiesClosure.class, this, "buildFile");
    ScriptBytecodeAdapter.setGroovyObjectProperty(ScriptBytecodeAdapter.createList(new Object[]{"core:uploadArchives"}), ProjectPropertiesClosure.class, this, "tasks");
    // The GString puts the held value between two empty strings, so a held "2.12" renders as
    // "2.12"; it stays a GString and is not turned into a String here.
    Map map = ScriptBytecodeAdapter.createMap(new Object[]{"scalaVersion", new GStringImpl(new Object[]{this.svInDot.get()}, new String[]{"", ""})});
    // Reads startParameter through slot 0 and sets projectProperties on it.
    ScriptBytecodeAdapter.setProperty(map, null, arr[0].callGroovyObjectGetProperty(this), "projectProperties");
    return map;
  }

  public String getSvInDot() {
    getCallSiteArray();
    // Converts the held value with Groovy's String cast each time it is read.
    return ShortTypeHandling.castToString(this.svInDot.get());
  }

  public java.lang.Object doCall() throws Throwable {
    getCallSiteArray();
    return this.doCall(null);
  }

  protected MetaClass getStaticMetaClass() {
    if(this.getClass() != ProjectPropertiesClosure.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    } else {
      ClassInfo info = staticClassInfo;
      if(info == null) {
        staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
      }

      return info.getMetaClass();
    }
  }

  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "startParameter";
  }

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[1];
    $createCallSiteArray_1(names);
    return new CallSiteArray(ProjectPropertiesClosure.class, names);
  }

  // Call sites are cached softly and rebuilt once collected.
  private static CallSite[] getCallSiteArray() {
    CallSiteArray array;
    if(callSiteArray == null || (array = (CallSiteArray)callSiteArray.get()) == null) {
      array = $createCallSiteArray();
      callSiteArray = new SoftReference(array);
    }
    return array.array;
  }
}
