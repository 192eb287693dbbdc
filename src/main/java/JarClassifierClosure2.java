/*
 * Appends ":jar" to the closure's argument through a dynamic plus call, just as
 * JarClassifierClosure does. Its single call-site slot maps to the name plus and lives in a softly
 * held table that is recreated if the garbage collector clears it. Called with "api" it returns
 * "api:jar".
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class JarClassifierClosure2 extends Closure implements GeneratedClosure {
  private static ClassInfo staticClassInfo;
  public static transient boolean __$stMC;
  private static java.lang.ref.SoftReference callSiteArray;

  public JarClassifierClosure2(java.lang.Object _outerInstance, java.lang.Object _thisObject) {
    super(_outerInstance, _thisObject);
    getCallSiteArray();
  }

  public java.lang.Object doCall(java.lang.Object it) throws Throwable {
    CallSite[] arr = getCallSiteArray();
    // Slot 0 comes from names[0], so changing the order in the name table would change which
    // method runs here.
    return arr[0].call(it, ":jar");
  }

  public java.lang.Object doCall() throws Throwable {
    getCallSiteArray();
    return this.doCall(null);
  }

  protected MetaClass getStaticMetaClass() {
    // A subclass gets its metaclass from initMetaClass; only this exact class caches its ClassInfo
    // in staticClassInfo.
    if(this.getClass() != JarClassifierClosure2.class) {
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
    names[0] = "plus";
  }

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[1];
    $createCallSiteArray_1(names);
    return new CallSiteArray(JarClassifierClosure2.class, names);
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
