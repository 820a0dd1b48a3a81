"""Links the app's res/ and assets/ with the AARs' res by Debian's aapt (v1), keeping the ids of the
committed R.java (values/public.xml and values/ids.xml are generated from it), writes one R class per
library package from its R.txt with the linked values, and tells Robolectric where the linked
resources are.  Arguments: ROOT AARS TARGET."""
import glob, os, re, shutil, subprocess, sys

root, aars, target = sys.argv[1:4]
PKG = 'com.zalnolia.divorceddadvocate'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
work = os.path.join(target, 'res-link')
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)

# The app's R.java: type -> {name: id}
r_java = open(os.path.join(root, 'src/main/java', PKG.replace('.', '/'), 'R.java')).read()
app_ids = {}
for block in re.finditer(r'class (\w+) \{(.*?)private \1\(\)', r_java, re.S):
    app_ids[block.group(1)] = dict(re.findall(r'int (\w+)=(0x[0-9a-f]+);', block.group(2)))

# Which app resources exist, by type and R name -> resource name
app_res = os.path.join(work, 'app')
shutil.copytree(os.path.join(root, 'src/main/res'), app_res)
present = {}
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'string-array': 'array',
               'integer-array': 'array', 'array': 'array', 'integer': 'integer', 'bool': 'bool'}
for path in glob.glob(os.path.join(app_res, '*', '*')):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    if folder == 'values':
        for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', open(path).read()):
            rtype = VALUE_TYPES.get(tag)
            if tag == 'item':
                continue
            if rtype:
                present.setdefault(rtype, {})[name.replace('.', '_')] = name
        for rtype, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', open(path).read()):
            present.setdefault(rtype, {})[name] = name
    else:
        name = os.path.basename(path).split('.')[0]
        present.setdefault(folder, {})[name] = name

# anim can't keep 0x7f01 (aapt v1 wants attr there): R.java pins it in a free type slot.
public, missing = [], []
for rtype, entries in app_ids.items():
    for rname, rid in entries.items():
        if rtype == 'id':
            public.append('<public type="id" name="%s" id="%s"/>' % (rname, rid))
        elif rname in present.get(rtype, {}):
            public.append('<public type="%s" name="%s" id="%s"/>' % (rtype, present[rtype][rname], rid))
        else:
            missing.append('%s/%s' % (rtype, rname))
if missing:
    print('link_resources: R.java names %d resources that res/ lacks: %s' % (len(missing), ' '.join(missing)))
values = os.path.join(app_res, 'values')
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, 'public.xml'), 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(public))
with open(os.path.join(values, 'ids.xml'), 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(
        '<item type="id" name="%s"/>' % n for n in app_ids.get('id', {})))

# AAR res, mended for aapt v1
libs = []
for aar in sorted(glob.glob(os.path.join(aars, '*'))):
    manifest = os.path.join(aar, 'AndroidManifest.xml')
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    res = os.path.join(aar, 'res')
    libs.append((os.path.basename(aar), package, res if os.path.isdir(res) else None, os.path.join(aar, 'R.txt')))
res_dirs = []
for name, package, res, _ in sorted(libs, key=lambda l: not l[0].startswith('material-')):
    if not res:
        continue
    out = os.path.join(work, name)
    shutil.copytree(res, out)
    new_ids = set()
    for path in glob.glob(os.path.join(out, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        new_ids.update(re.findall(r'@\+id/([\w.]+)', text))
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<declare-styleable.*?</declare-styleable>)', lambda m: re.sub(
                r'<attr ([^>]*?)\s*format="[^"]*"([^>]*name="android:)', r'<attr \1\2',
                re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', m.group(1))), text, flags=re.S)
            open(path, 'w', encoding='utf-8').write(text)
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'aar_ids.xml'), 'w') as f:
        f.write('<resources>%s</resources>\n' % ''.join('<item type="id" name="%s"/>' % i for i in sorted(new_ids)))
    res_dirs.append(out)

symbols = os.path.join(target, 'res-symbols')
gen = os.path.join(target, 'res-gen')
for d in (symbols, gen):
    os.makedirs(d, exist_ok=True)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M',
       os.path.join(root, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK, '-S', app_res]
for d in res_dirs:
    cmd += ['-S', d]
assets = os.path.join(root, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-F', apk, '--output-text-symbols', symbols, '-J', gen]
subprocess.run(cmd, check=True)

# Linked values: (type, name) -> value
linked = {}
for line in open(os.path.join(symbols, 'R.txt')):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    linked[(rtype, name)] = value
wrong = ['%s/%s' % (t, n) for t, e in app_ids.items() for n, v in e.items()
         if linked.get((t, n)) not in (None, v)]
if wrong:
    sys.exit('link_resources: ids differ from R.java: ' + ' '.join(wrong))

# One R class per library package, with the fields of its R.txt
by_package = {}
for name, package, res, rtxt in libs:
    if package != PKG and os.path.exists(rtxt):
        by_package.setdefault(package, set()).update(
            tuple(l.split(' ', 3)[:3]) for l in open(rtxt) if l.strip())
out_dir = os.path.join(target, 'generated-sources', 'library-r')
shutil.rmtree(out_dir, ignore_errors=True)
for package, fields in by_package.items():
    types = {}
    for kind, rtype, name in sorted(fields):
        if (rtype, name) in linked:
            value = linked[(rtype, name)]
            if kind == 'int[]':
                types.setdefault(rtype, []).append('public static final int[] %s = %s;' % (name, value))
            else:
                types.setdefault(rtype, []).append('public static final int %s = %s;' % (name, value))
    path = os.path.join(out_dir, package.replace('.', '/'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for rtype, lines in sorted(types.items()):
            f.write('  public static final class %s {\n    %s\n  }\n' % (rtype, '\n    '.join(lines)))
        f.write('}\n')

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' % (
        os.path.abspath(apk), os.path.abspath(os.path.join(root, 'src/main/AndroidManifest.xml')), PKG))
