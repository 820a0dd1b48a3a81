"""Unpacks each AAR in TARGET/aar-files: classes.jar and libs/*.jar into TARGET/classes; res/,
AndroidManifest.xml and R.txt into TARGET/aars/NAME for the app's resource link."""
import io, os, shutil, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, 'classes')
aars = os.path.join(target, 'aars')
shutil.rmtree(aars, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
src = os.path.join(target, 'aar-files')
for name in sorted(os.listdir(src)):
    if not name.endswith('.aar'):
        continue
    out = os.path.join(aars, name[:-4])
    os.makedirs(out)
    with zipfile.ZipFile(os.path.join(src, name)) as aar:
        for entry in aar.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for item in jar.namelist():
                        if not item.endswith('/') and (not item.startswith('META-INF/') or item.endswith('.kotlin_module')):
                            jar.extract(item, classes)
            elif entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                aar.extract(entry, out)
