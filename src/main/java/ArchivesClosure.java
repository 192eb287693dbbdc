/*
 * Groovy closure that, when run, passes two values to the archives method: it reads the srcJar
 * property and hands it to archives, then does the same with javadocJar and returns the second
 * call's result. Both names are looked up at run time through the closure's owner and delegate, so
 * the caller must make them resolvable. Call sites come from a softly cached array whose slot
 * order mirrors the names table, and a static field caches the class info behind the metaclass.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class ArchivesClosure extends Closure implements GeneratedClosure {
    public ArchivesClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    /**
     * Slot 1 is evaluated before slot 0, so srcJar is read before archives is called; the it
     * argument is ignored.
     */
    public Object doCall(Object it) throws Throwable {
        final CallSite[] callSites = $getCallSiteArray();
        callSites[0].callCurrent(this, callSites[1].callGroovyObjectGetProperty(this));
        return callSites[2].callCurrent(this, callSites[3].callGroovyObjectGetProperty(this));
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass $getStaticMetaClass() {
        if (getClass() != ArchivesClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    /**
     * Each index here must match the slot doCall reads; for example, slot 3 holds javadocJar,
     * whose value feeds the archives call in slot 2.
     */
    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "archives";
        names[1] = "srcJar";
        names[2] = "archives";
        names[3] = "javadocJar";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[4];
        $createCallSiteArray_1(names);

        return new CallSiteArray(ArchivesClosure.class, names);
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
