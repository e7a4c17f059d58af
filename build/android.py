#!/usr/bin/env python3
"""Build helper run by the pom: puts the AARs' classes on the class path, compiles the app's and the
libraries' resources with aapt v1 into the resource apk Robolectric reads, and writes each library's R.
Usage: android.py <build dir> <app package> [all|classes]"""
import io, os, re, sys, zipfile, shutil

build, package = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars = os.path.join(build, 'aars')
classes = os.path.join(build, 'classes')
work = os.path.join(build, 'android')
os.makedirs(classes, exist_ok=True)
os.makedirs(work, exist_ok=True)


def unpack_classes(aar, name):
    """classes.jar and libs/*.jar of one AAR into the output classes, keeping every kotlin_module."""
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as j:
                    for item in j.infolist():
                        if item.is_dir():
                            continue
                        target = os.path.join(classes, item.filename)
                        if item.filename.endswith('.kotlin_module') and os.path.exists(target):
                            target = target[:-len('.kotlin_module')] + '_' + name + '.kotlin_module'
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(j.read(item))


names = sorted(f[:-4] for f in os.listdir(aars) if f.endswith('.aar'))
stamp = os.path.join(work, 'classes.stamp')
if not os.path.exists(stamp) or open(stamp).read() != '\n'.join(names):
    for name in names:
        unpack_classes(os.path.join(aars, name + '.aar'), name)
    with open(stamp, 'w') as f:
        f.write('\n'.join(names))

if len(sys.argv) > 3 and sys.argv[3] == 'classes':
    sys.exit(0)

import subprocess, xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+): flags=0x40000000', dump))


def rewrite_library_res(aar, name):
    """A copy of one AAR's res/ that aapt v1 takes: no folders above v29, <id> as <item type="id">, macros
    expanded, fraction dimens as items, no formats on android: attrs, no android: attrs that API 29 lacks,
    forward @id references as @+id."""
    out = os.path.join(work, 'libres', name)
    files = {}
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            m = re.match(r'res/([^/]+)/([^/]+)$', entry)
            if not m:
                continue
            version = re.search(r'-v(\d+)$', m.group(1))
            if version and int(version.group(1)) > 29:
                continue
            files[entry[4:]] = z.read(entry)
    macros = {}
    for path, data in files.items():
        if path.startswith('values') and path.endswith('.xml'):
            for n, v in re.findall(rb'<macro name="([^"]+)">(.*?)</macro>', data, re.S):
                macros[n.decode()] = v.decode().strip()

    def expand(text):
        while '@macro/' in text:
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        return text

    def unknown_android(m):
        return '' if m.group(1) not in framework_attrs else m.group(0)

    for path, data in files.items():
        if path.endswith('.xml'):
            text = expand(data.decode('utf-8'))
            if path.startswith('values'):
                text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
                text = re.sub(r'<id name=', '<item type="id" name=', text)
                text = re.sub(r'<dimen (name="[^"]+")>([^<]*%)</dimen>', r'<item type="dimen" format="fraction" \1>\2</item>', text)
                text = re.sub(r'<item name="android:(\w+)">.*?</item>', unknown_android, text, flags=re.S)
                text = re.sub(r'<attr [^>]*?name="android:(\w+)"[^>]*?/>',
                              lambda m: '' if m.group(1) not in framework_attrs else '<attr name="android:%s"/>' % m.group(1), text)
            else:
                text = re.sub(r'\sandroid:(\w+)="[^"]*"', unknown_android, text)
                text = text.replace('"@id/', '"@+id/')
            data = text.encode('utf-8')
        target = os.path.join(out, path)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'wb') as f:
            f.write(data)
    return out if files else None


def read_symbols(text):
    """R.txt lines into {(type, name): value} and each styleable's array with its children and their indexes."""
    values, styleables = {}, {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        kind, typ, name, value = parts
        if kind == 'int[]':
            array = [v.strip() for v in value.strip('{} ').split(',') if v.strip()]
            styleables[name] = (array, [])
            current = name
        elif typ == 'styleable':
            styleables[current][1].append((name[len(current) + 1:], int(value)))
        else:
            values[(typ, name)] = value
    return values, styleables


# The libraries: rewritten res, manifests, symbol lists and packages.
libraries = []
lib_stamp = os.path.join(work, 'libres.stamp')
lib_key = '\n'.join(names) + open(__file__).read()
fresh = not os.path.exists(lib_stamp) or open(lib_stamp).read() != lib_key
for name in names:
    aar = os.path.join(aars, name + '.aar')
    with zipfile.ZipFile(aar) as z:
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in z.namelist() else ''
    lib_package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(work, 'libres', name)
    if fresh:
        shutil.rmtree(res, ignore_errors=True)
        res = rewrite_library_res(aar, name)
    libraries.append((name, lib_package, manifest, rtxt, res if res and os.path.isdir(res) else None))
with open(lib_stamp, 'w') as f:
    f.write(lib_key)

# The app's res, with public entries that keep R.java's ids.
r_java = os.path.join(base, 'src/main/java', package.replace('.', '/'), 'R.java')
committed = {}
for typ, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', open(r_java).read(), re.S):
    for name, value in re.findall(r'public static int (\w+) = (\d+);', body):
        committed[(typ, name)] = int(value)
# aapt v1 makes attr type 0x01, so anim moves from 0x01 to 0x02 with its entry numbers.
ANIM_TYPE = 0x02

app_res = os.path.join(work, 'appres')
shutil.rmtree(app_res, ignore_errors=True)
shutil.copytree(os.path.join(base, 'src/main/res'), app_res)
VALUE_TYPES = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'plurals': 'plurals'}
defined = set()
for folder in os.listdir(app_res):
    typ = folder.split('-')[0]
    for file in os.listdir(os.path.join(app_res, folder)):
        path = os.path.join(app_res, folder, file)
        if typ == 'values':
            for e in ET.parse(path).getroot():
                if not isinstance(e.tag, str) or 'name' not in e.attrib:
                    continue
                t = e.get('type') if e.tag == 'item' else VALUE_TYPES.get(e.tag, e.tag)
                defined.add((t, e.get('name')))
        else:
            defined.add((typ, file.split('.')[0]))
            if file.endswith('.xml'):
                defined.update(('id', i) for i in re.findall(r'"@\+id/(\w+)"', open(path, encoding='utf-8').read()))
public, pinned = [], {}
for (typ, name) in sorted(defined):
    field = name.replace('.', '_')
    if (typ, field) not in committed:
        continue
    value = committed[(typ, field)]
    if typ == 'anim':
        value = (value & 0xff00ffff) | (ANIM_TYPE << 16)
    pinned[(typ, field)] = value
    if typ == 'id':
        public.append('<item type="id" name="%s"/>' % name)
    public.append('<public type="%s" name="%s" id="0x%08x"/>' % (typ, name, value))
with open(os.path.join(app_res, 'values', 'public_ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(public) + '\n</resources>\n')

# The manifest: the app's with every library's components and permissions.
ET.register_namespace('android', 'http://schemas.android.com/apk/res/android')
ET.register_namespace('tools', 'http://schemas.android.com/tools')
ANDROID_NAME = '{http://schemas.android.com/apk/res/android}name'
app_manifest = open(os.path.join(base, 'src/main/AndroidManifest.xml'), encoding='utf-8').read()
seen = set(re.findall(r'<([\w-]+)[^>]*android:name="([^"]+)"', app_manifest))
top, inside, taken, min_sdk = [], [], {}, 1
for name, lib_package, manifest, rtxt, res in libraries:
    root = ET.fromstring(manifest.replace('${applicationId}', package))
    for sdk in root.iter('uses-sdk'):
        min_sdk = max(min_sdk, int(sdk.get('{http://schemas.android.com/apk/res/android}minSdkVersion', '1')))
    for parent, into in [(root, top)] + [(app, inside) for app in root.iter('application')]:
        for e in parent:
            key = (e.tag, e.get(ANDROID_NAME))
            if e.tag in ('uses-sdk', 'application') or key in seen:
                continue
            if key in taken:
                # a later declaration (tools:node="merge") adds its children to the one taken
                taken[key].extend(list(e))
                continue
            taken[key] = e
            into.append(e)
top = [ET.tostring(e, encoding='unicode') for e in top]
inside = [ET.tostring(e, encoding='unicode') for e in inside]
merged = app_manifest.replace('<application', '\n'.join(top) + '\n<application', 1)
merged = merged.replace('</application>', '\n'.join(inside) + '\n</application>', 1)
with open(os.path.join(work, 'AndroidManifest.xml'), 'w', encoding='utf-8') as f:
    f.write(merged)

# One aapt run: the app's res first, the libraries' after it.
gen = os.path.join(work, 'gen')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(work, 'resources.ap_')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--min-sdk-version', str(min_sdk),
           '-M', os.path.join(work, 'AndroidManifest.xml'), '-S', app_res]
for name, lib_package, manifest, rtxt, res in libraries:
    if res:
        command += ['-S', res]
command += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', work, '-F', apk]
if subprocess.run(command).returncode != 0:
    sys.exit('aapt failed')
symbols, _ = read_symbols(open(os.path.join(work, 'R.txt')).read())
symbols = {k: int(v, 16) for k, v in symbols.items()}
wrong = ['%s.%s: R.java %#x, aapt %#x' % (t, n, v, symbols.get((t, n), 0)) for (t, n), v in pinned.items()
         if symbols.get((t, n)) != v]
if wrong:
    sys.exit('ids differ from R.java:\n' + '\n'.join(wrong))

# Each library's R, from its own symbol list, with the merged ids.
fields = {}
for name, lib_package, manifest, rtxt, res in libraries:
    values, styleables = read_symbols(rtxt)
    out = fields.setdefault(lib_package, {})
    for (typ, field), value in values.items():
        if typ != 'styleable':
            out.setdefault(typ, {})[field] = symbols.get((typ, field), 0)
    for styleable, (array, children) in styleables.items():
        ids = sorted((int(array[i], 16) if child.startswith('android_') else symbols.get(('attr', child), 0), child)
                     for child, i in children)
        out.setdefault('styleable', {})[styleable] = '{ %s }' % ', '.join('0x%x' % i for i, _ in ids)
        for position, (_, child) in enumerate(ids):
            out['styleable'][styleable + '_' + child] = position
r_out = os.path.join(build, 'generated-sources', 'r')
shutil.rmtree(r_out, ignore_errors=True)
for lib_package, types in fields.items():
    if lib_package == package or not types:
        continue
    lines = ['package %s;' % lib_package, 'public final class R {']
    for typ in sorted(types):
        lines.append('  public static final class %s {' % typ)
        for field, value in sorted(types[typ].items()):
            kind = 'int[]' if isinstance(value, str) else 'int'
            lines.append('    public static %s %s = %s;' % (kind, field, value if kind == 'int[]' else '0x%x' % value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(r_out, lib_package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')

# Robolectric finds the resource apk (and the manifest inside it) through this file.
config = os.path.join(build, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, 'w') as f:
    f.write('android_resource_apk=%s\nandroid_custom_package=%s\n' % (apk, package))
