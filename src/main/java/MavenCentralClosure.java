/*
 * Calls mavenCentral with no arguments each time the closure runs and returns that call's result.
 * The call is made with the closure as the current object, so Groovy looks the name up through the
 * closure's owner or delegate; the incoming it value is ignored. BuildscriptClosure and
 * RootProjectClosure each pass a new instance of it to a repositories call.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class MavenCentralClosure extends Closure implements GeneratedClosure {
  private static ClassInfo staticClassInfo;
  public static transient boolean __$stMC;
  private static java.lang.ref.SoftReference callSiteArray;

  public MavenCentralClosure(java.lang.Object _outerInstance, java.lang.Object _thisObject) {
    super(_outerInstance, _thisObject);
    // Builds the one-slot call-site table up front.
    getCallSiteArray();
  }

  public java.lang.Object doCall(java.lang.Object it) throws Throwable {
    CallSite[] arr = getCallSiteArray();
    // callCurrent uses this closure as the lookup context; if neither owner nor delegate provides
    // mavenCentral, the call fails at run time.
    return arr[0].callCurrent(this);
  }

  public java.lang.Object doCall() throws Throwable {
    getCallSiteArray();
    return this.doCall(null);
  }

  protected MetaClass getStaticMetaClass() {
    if(this.getClass() != MavenCentralClosure.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    } else {
      ClassInfo info = staticClassInfo;
      // staticClassInfo starts null and is filled on the first lookup for this exact class, then
      // reused.
      if(info == null) {
        staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
      }

      return info.getMetaClass();
    }
  }

  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "mavenCentral";
  }

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[1];
    $createCallSiteArray_1(names);
    return new CallSiteArray(MavenCentralClosure.class, names);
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
