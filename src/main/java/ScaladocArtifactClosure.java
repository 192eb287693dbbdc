/*
 * Groovy closure that reads the scaladocJar property and passes it to archives, returning that
 * call's result. ScaladocClosure builds it with itself as owner, so scaladocJar resolves to the
 * task that closure creates just before. The pair of call sites is named by a two-entry table and
 * cached softly, and the metaclass lookup uses a static class-info cache.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class ScaladocArtifactClosure extends Closure implements GeneratedClosure {
    public ScaladocArtifactClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) throws Throwable {
        final CallSite[] callSites = $getCallSiteArray();
        // Slot 1 fetches scaladocJar before slot 0 calls archives, so a property that cannot be
        // resolved fails before archives is reached.
        return callSites[0].callCurrent(this, callSites[1].callGroovyObjectGetProperty(this));
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    /**
     * Subclasses get a freshly initialized metaclass; only this exact class uses the cached class
     * info, which is filled on the first call.
     */
    protected MetaClass $getStaticMetaClass() {
        if (getClass() != ScaladocArtifactClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "archives";
        names[1] = "scaladocJar";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[2];
        $createCallSiteArray_1(names);

        return new CallSiteArray(ScaladocArtifactClosure.class, names);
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
