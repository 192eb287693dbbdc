/*
 * Applies the idea plugin and then opens a repositories block that calls mavenCentral, returning
 * what the repositories call returns. Both names are looked up with this closure as the current
 * object, through slots 0 (apply) and 1 (repositories) of the softly cached call-site table. The
 * statements run in order, so the plugin is applied before repositories is configured.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class RootProjectClosure extends Closure implements GeneratedClosure {
  private static ClassInfo staticClassInfo;
  public static transient boolean __$stMC;
  private static java.lang.ref.SoftReference callSiteArray;

  public RootProjectClosure(java.lang.Object _outerInstance, java.lang.Object _thisObject) {
    super(_outerInstance, _thisObject);
    getCallSiteArray();
  }

  public java.lang.Object doCall(java.lang.Object it) throws Throwable {
    CallSite[] arr = getCallSiteArray();
    // Passes the named-argument map [plugin: "idea"] to apply.
    arr[0].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"plugin", "idea"}));
    // The nested closure takes this closure as owner and shares its this-object, so its
    // mavenCentral call is looked up through this closure.
    return arr[1].callCurrent(this, new MavenCentralClosure(this, this.getThisObject()));
  }

  public java.lang.Object doCall() throws Throwable {
    getCallSiteArray();
    // Passes null as it, which this body ignores.
    return this.doCall(null);
  }

  protected MetaClass getStaticMetaClass() {
    if(this.getClass() != RootProjectClosure.class) {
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
    names[0] = "apply";
    // The slot order must match the indexes doCall reads: 0 for apply and 1 for repositories.
    names[1] = "repositories";
  }

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[2];
    $createCallSiteArray_1(names);
    return new CallSiteArray(RootProjectClosure.class, names);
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
