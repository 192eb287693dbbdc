/*
 * Serves as an empty closure body: both doCall forms return null and make no dynamic calls. It
 * still has the soft call-site cache and metaclass lookup that the other closures here use, but
 * its name table is empty, so the cached array has no slots. BuildscriptClosure passes an instance
 * of it to its dependencies call.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class NullReturningClosure extends Closure implements GeneratedClosure {
  private static ClassInfo staticClassInfo;
  public static transient boolean __$stMC;
  private static java.lang.ref.SoftReference callSiteArray;

  public NullReturningClosure(java.lang.Object _outerInstance, java.lang.Object _thisObject) {
    super(_outerInstance, _thisObject);
    getCallSiteArray();
  }

  public java.lang.Object doCall(java.lang.Object it) {
    // The returned table is not read, since there are no slots to use.
    getCallSiteArray();
    return null;
  }

  public java.lang.Object doCall() {
    getCallSiteArray();
    return this.doCall(null);
  }

  protected MetaClass getStaticMetaClass() {
    if(this.getClass() != NullReturningClosure.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    } else {
      ClassInfo info = staticClassInfo;
      if(info == null) {
        staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
      }

      return info.getMetaClass();
    }
  }

  private static CallSiteArray $createCallSiteArray() {
    // Zero names means getCallSiteArray always returns an array of length zero.
    String[] names = new String[0];
    return new CallSiteArray(NullReturningClosure.class, names);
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
