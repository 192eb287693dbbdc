/*
 * Groovy closure that calls from twice, first with "../LICENSE" and then with "../NOTICE", and
 * returns the second call's result. Both calls go to whatever owner or delegate answers from at
 * run time, so the closure only works inside a configuration block that offers that method. Its
 * two call sites are built from a two-entry names table and cached softly, and a static field
 * holds the class info used for the metaclass.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class LicenseNoticeCopyClosure extends Closure implements GeneratedClosure {
    public LicenseNoticeCopyClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    /**
     * The paths are passed as plain strings; resolving them against a directory is left to the
     * receiving from method.
     */
    public Object doCall(Object it) throws Throwable {
        final CallSite[] callSites = $getCallSiteArray();
        callSites[0].callCurrent(this, "../LICENSE");
        return callSites[1].callCurrent(this, "../NOTICE");
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass $getStaticMetaClass() {
        if (getClass() != LicenseNoticeCopyClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    /**
     * Both slots name from because each call gets its own site, even when the method is the same.
     */
    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "from";
        names[1] = "from";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[2];
        $createCallSiteArray_1(names);

        return new CallSiteArray(LicenseNoticeCopyClosure.class, names);
    }

    public static transient boolean __$stMC;

    private static ClassInfo cachedClassInfo;

    private static SoftReference callSiteCache;

    // Call sites are held softly and rebuilt once the reference has been cleared.
    private static CallSite[] $getCallSiteArray() {
        CallSiteArray csa = callSiteCache != null ? (CallSiteArray) callSiteCache.get() : null;
        if (csa == null) {
            csa = createCallSiteArray();
            callSiteCache = new SoftReference<CallSiteArray>(csa);
        }
        return csa.array;
    }

}
