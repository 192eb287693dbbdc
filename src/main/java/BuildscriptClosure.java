/*
 * Runs a build-script configuration body in a fixed order: it opens a repositories block, applies
 * a script file into a target, and then opens a dependencies block. Each named call goes through a
 * slot in a softly cached call-site table, and slot i is bound to names[i]. The nested
 * MavenCentralClosure and NullReturningClosure get this closure as owner and share its
 * this-object, so names used inside them are looked up through this closure.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class BuildscriptClosure extends Closure implements GeneratedClosure {
  private static ClassInfo staticClassInfo;
  public static transient boolean __$stMC;
  private static java.lang.ref.SoftReference callSiteArray;

  public BuildscriptClosure(java.lang.Object _outerInstance, java.lang.Object _thisObject) {
    super(_outerInstance, _thisObject);
    // Builds the call-site table when the closure is created; doCall would otherwise build it on
    // first use.
    getCallSiteArray();
  }

  public java.lang.Object doCall(java.lang.Object it) throws Throwable {
    CallSite[] arr = getCallSiteArray();
    // Slot 0 is repositories, and its argument is a closure whose body calls mavenCentral.
    arr[0].callCurrent(this, new MavenCentralClosure(this, this.getThisObject()));
    // Passes the map [from: file("gradle/buildscript.gradle"), to: value of the buildscript
    // property] to apply; slots 2 and 3 are evaluated while the map is built, before apply runs.
    arr[1].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"from", arr[2].callCurrent(this, "gradle/buildscript.gradle"), "to", arr[3].callGroovyObjectGetProperty(this)}));
    // The dependencies call receives an empty body, and whatever that call returns becomes this
    // closure's result.
    return arr[4].callCurrent(this, new NullReturningClosure(this, this.getThisObject()));
  }

  public java.lang.Object doCall() throws Throwable {
    getCallSiteArray();
    // The no-argument form passes null as it, which this body never reads.
    return this.doCall(null);
  }

  protected MetaClass getStaticMetaClass() {
    if(this.getClass() != BuildscriptClosure.class) {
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
    names[0] = "repositories";
    names[1] = "apply";
    names[2] = "file";
    names[3] = "buildscript";
    names[4] = "dependencies";
  }

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[5];
    $createCallSiteArray_1(names);
    return new CallSiteArray(BuildscriptClosure.class, names);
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
