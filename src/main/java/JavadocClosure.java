/*
 * Groovy closure that sets up an object, found through run-time name resolution, as a javadoc
 * bundle. It calls classifier with "javadoc" and adds ../LICENSE and ../NOTICE through from. It
 * then calls from with the destinationDir of the javadoc property and returns that last result.
 * Call-site slots come from a softly cached array built from the names table, and a static field
 * caches the class info behind the metaclass.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class JavadocClosure extends Closure implements GeneratedClosure {
    public JavadocClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) throws Throwable {
        final CallSite[] callSites = $getCallSiteArray();
        // classifier is invoked here as a method with one argument, not assigned as a property.
        callSites[0].callCurrent(this, "javadoc");
        callSites[1].callCurrent(this, "../LICENSE");
        callSites[2].callCurrent(this, "../NOTICE");
        // Evaluation runs inside out: slot 5 reads javadoc from the closure, slot 4 reads
        // destinationDir from that result, and slot 3 passes it to from.
        return callSites[3].callCurrent(this, callSites[4].callGetProperty(callSites[5].callGroovyObjectGetProperty(this)));
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass $getStaticMetaClass() {
        if (getClass() != JavadocClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "classifier";
        names[1] = "from";
        names[2] = "from";
        names[3] = "from";
        names[4] = "destinationDir";
        names[5] = "javadoc";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[6];
        $createCallSiteArray_1(names);

        return new CallSiteArray(JavadocClosure.class, names);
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
